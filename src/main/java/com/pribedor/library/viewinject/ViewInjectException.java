/*
 * Unchecked exception carrying a message, used to report failures while injecting views.
 */
package com.pribedor.library.viewinject;

/**
 * ViewInject，注射异常
 * 当ViewInject在视图注射的时出现错误时使用
 */
public class ViewInjectException  extends RuntimeException
{
	private static final long serialVersionUID = -3957558668444762668L;

	public ViewInjectException(String detailMessage) {
        super(detailMessage);
    }
}
