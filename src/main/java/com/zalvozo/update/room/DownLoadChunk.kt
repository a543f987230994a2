package com.zalvozo.update.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "down_table")
class DownLoadChunk(
    @PrimaryKey(autoGenerate = true)
    var dataId: Int,
    var url: String,
    var end: Long,
    var start: Long,
    var downed: Long,
    var total: Long,
    val saveName: String,
    var lastModify: String,
    var count: Int
) {
    /**
     * Compares every field, dataId included. A copy whose dataId differs, such as a row before and
     * after Room assigns its id on insert, is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DownLoadChunk) {
            if (this.dataId == other.dataId && this.url == other.url && this.end == other.end && this.start == other.start &&
                this.downed == other.downed && this.total == other.total && this.saveName == other.saveName &&
                this.lastModify == other.lastModify && this.count == other.count
            )
                return true
        }
        return false
    }

    /**
     * Uses a 31-multiplier chain over the same fields, in the same order, as equals, so equal rows
     * hash alike. The fields are var, so changing one after the object is put in a hash set
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = dataId
        result = 31 * result + url.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + downed.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + saveName.hashCode()
        result = 31 * result + lastModify.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "DownLoadChunk(dataId=$dataId, url=$url, end=$end, start=$start, downed=$downed, total=$total, saveName=$saveName, lastModify=$lastModify, count=$count)"
    }
}
