/*
 * Adds no state or behaviour to Property; it exists only as a distinct subtype.
 */
package com.bm.frame.afinal.db.table;

public class Id extends Property {
}
