/*
 * Generic serializable holder for a response code, a message and a typed data payload.
 */
package com.jx.xj.callback;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int code;

    public String msg;

    public T data;
}
