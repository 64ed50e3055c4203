/*
 * Unchecked, so it can be thrown without being declared.
 */
package com.bm.frame.afinal.exception;

/**
 * afinal 框架的异常基类
 */
public class AfinalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
