package se.dravanor.app.core

/** Map internal position keys to Swedish labels. Unknown positions are returned with a capitalised first letter; null gives "Spelare". */
fun localizedPosition(position: String?): String =
    when (position?.lowercase()) {
        "goalkeeper" -> "Målvakt"
        "defender" -> "Försvarare"
        "midfielder" -> "Mittfältare"
        "attacker" -> "Forward"
        else -> position?.replaceFirstChar { it.uppercase() } ?: "Spelare"
    }
