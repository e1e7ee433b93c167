// Stand-in for EasyFloat (com.lzf.easyfloat), not served by the registry: when a window shows (FOREGROUND: while the app is in front).
package com.lzf.easyfloat.enums

enum class ShowPattern { FOREGROUND }
