package com.github.TalraVia.android.project.utils.utils

/**
 * Holds a width and height pair that prints as, for example, 640x480 and is ordered by area.
 */
data class Size(val width: Int, val height: Int) : Comparable<Size> {
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other is Size) {
            return width == other.width && height == other.height
        }
        return false
    }

    override fun toString(): String {
        return width.toString() + "x" + height
    }

    // Rotates width by half an int before mixing it with height
    override fun hashCode(): Int {
        // For width 1 and height 2: 1 shl 16 is 65536, ushr gives 0, and 65536 xor 2 is 65538.
        return height xor ((width shl 16) or (width ushr 16))
    }

    override fun compareTo(other: Size): Int {
        // For 4x3 against 2x5 this gives 12 - 10 = 2, so 4x3 sorts after; 2x6 against 3x4 gives 0
        // although equals is false.
        return width * height - other.width * other.height
    }
}
