/*
 * Invoking the object suspends while VpnConnector.connect runs.
 */
package app.bubble.main

import utils.VpnConnector

class ConnectCoroutine(){

    suspend operator fun invoke(){
        VpnConnector.connect()
    }
}
