package com.bm.frame.afinal.db.table;

/**
 * 数据库表的一个字段
 */
public class Property {
}
