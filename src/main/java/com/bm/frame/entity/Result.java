package com.bm.frame.entity;

/**
 * 接口返回结果，由 AjaxCallBack.parseResult 用 fastjson 生成
 */
public class Result {
}
