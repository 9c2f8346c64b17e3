package br.com.dorlato.mobypharma.core.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    /** Writes the bitmap as JPEG to the file, replacing it. */
    fun saveBitmap(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Scales the bitmap down so its longer side is at most maxSize, keeping its proportions. */
    fun getResizedBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSize) return bitmap
        val ratio = maxSize.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * ratio).toInt()), maxOf(1, (bitmap.height * ratio).toInt()), true)
    }

    fun convertImageFileToBase64(file: File): String =
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
