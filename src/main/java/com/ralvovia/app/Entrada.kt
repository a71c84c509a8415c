/*
 * Immutable record of one entry's id, text fields, image, extra value and type code.
 */
package com.ralvovia.app

data class Entrada(
    val id:     String,
    val titulo: String,
    val sub1:   String,
    val sub2:   String,
    val imagen: String,
    val extra:  String,
    val tipo:   Int
)
