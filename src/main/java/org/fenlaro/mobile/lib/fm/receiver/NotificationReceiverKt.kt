/*
 * Shared favorite flag that NotificationReceiver reads and flips; it starts true.
 */
@file:JvmName("NotificationReceiverKt")

package org.fenlaro.mobile.lib.fm.receiver

var favorite = true
