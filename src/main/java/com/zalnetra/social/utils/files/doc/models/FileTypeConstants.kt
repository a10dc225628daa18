/*
 * Fixed list of the document kinds the picker recognises by extension, all showing the same
 * document icon; getFileTypes hands out the same read-only list on every call.
 */
package com.zalnetra.social.utils.files.doc.models

import com.zalnetra.social.R

object FileTypeConstants {

    private val FILE_TYPES = listOf(
        FileType("PDF", arrayOf("pdf"), R.drawable.ic_document),
        FileType("DOC", arrayOf("doc", "docx", "odt", "rtf"), R.drawable.ic_document),
        FileType("PPT", arrayOf("ppt", "pptx", "odp"), R.drawable.ic_document),
        FileType("XLS", arrayOf("xls", "xlsx", "ods", "csv"), R.drawable.ic_document),
        FileType("TXT", arrayOf("txt"), R.drawable.ic_document),
        FileType("ZIP", arrayOf("zip", "rar", "7z"), R.drawable.ic_document)
    )

    fun getFileTypes(): List<FileType> = FILE_TYPES
}
