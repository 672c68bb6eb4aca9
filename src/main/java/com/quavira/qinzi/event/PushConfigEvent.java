package com.quavira.qinzi.event;

/**
 * 推送开关切换事件
 */
public class PushConfigEvent {
	/**
	 * Public and mutable; the poster sets it before sending the event.
	 */
	public boolean isConfig; //是否已开启推送  true 已开启 false 已关闭
}
