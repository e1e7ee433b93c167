/*
 * Parcelable vote timing: start and end times, an optional vote id and a mutable removal delay.
 */
package com.torvenia.zjs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InteractiveVote(val insert_time_start: Long, val voteId: Long?, val insert_time_end: Long, var removeDelay: Long?) : Parcelable
