/*
 * Subtype of AfinalException that adds only a fixed serialVersionUID.
 */
package com.bm.frame.afinal.exception;

/**
 * http请求过程发生的异常
 */
public class HttpException extends AfinalException {

    private static final long serialVersionUID = 1L;

}
