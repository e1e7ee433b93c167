/*
 * Pairs an object name with its result text, both bound by their field names.
 */
package org.quaterel.cfda.model

data class ObjList(var result: String,
                   var objectName: String)
