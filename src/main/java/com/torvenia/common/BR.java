/*
 * Empty class holding no binding-variable ids or other members.
 */
package com.torvenia.common;

public class BR {
}
