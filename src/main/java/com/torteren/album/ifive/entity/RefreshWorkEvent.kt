/*
 * Carries no data; an instance signals only through its type.
 */
package com.torteren.album.ifive.entity

class RefreshWorkEvent {

    constructor()

}
