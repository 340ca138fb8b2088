/*
 * Holds a purchase's game, character and server identifiers as mutable strings; clear() resets all
 * four to empty.
 */
package com.valdaria.wmsdk.billing.entity

import com.lanririo.dc

class GameInfo {

    var gameId: String = ""

    var characterId: String = ""

    var characterName: String = ""

    /**
     * Server Id/No
     */
    var serverId: String = ""

    fun clear() {
        gameId = ""
        characterId = ""
        characterName = ""
        serverId = ""
    }

    /**
     * Values are joined between fixed strings, and trimMargin then strips each line's leading
     * whitespace up to a '|' and drops a blank first or last line.
     */
    override fun toString(): String {
        val gameInfoString = (dc.`Ɍ_ǌȓ`(-301762080) + gameId +
                dc.`_Ɣɓɏ`(-1254123758) + characterId +
                dc.`Ɍ_ǌȓ`(-301761712) + characterName +
                dc.`ˑȑ̑Ǝ`(1842063278) + serverId +
                dc.`ˑȑ̑Ǝ`(1842047110)).trimMargin()

        return gameInfoString
    }

}
