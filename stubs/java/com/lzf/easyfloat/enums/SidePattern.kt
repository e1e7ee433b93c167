// Stand-in for EasyFloat (com.lzf.easyfloat), not served by the registry: where a dragged window goes when it is let go.
package com.lzf.easyfloat.enums

enum class SidePattern { DEFAULT, LEFT, RESULT_LEFT }
