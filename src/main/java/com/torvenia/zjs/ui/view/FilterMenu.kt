/*
 * Holds one filter menu entry. Equality and hash cover id, name and the mutable selection flag.
 */
package com.torvenia.zjs.ui.view

class FilterMenu(
    val id: Int?,
    val name: String,
    var isSelected: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FilterMenu) return false

        // A null id equals only another null id.
        if (id != other.id) return false
        if (name != other.name) return false
        // Toggling selection changes equality and hash, so entries shouldn't be mutated while they
        // sit in hashed collections.
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null Int gives 0.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FilterMenu(id=$id, name=$name, isSelected=$isSelected)"
    }


}
