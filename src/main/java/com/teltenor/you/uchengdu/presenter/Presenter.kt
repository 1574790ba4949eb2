/*
 * Lifecycle hooks that a host screen forwards to its presenter.
 */
package com.teltenor.you.uchengdu.presenter

interface Presenter {

    fun resume()

    fun destroy()

    fun pause()
}
