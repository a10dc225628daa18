package com.zalnetra.social.utils.files.doc.models

/**
 * Order of the documents inside each file type; a null comparator keeps the store's order.
 */
enum class SortingTypes(val comparator: Comparator<Document>?) {
    none(null)
}
