// Stand-in for com.google.firebase.remoteconfig.ConfigUpdate (firebase-config is not served here).
package com.google.firebase.remoteconfig

abstract class ConfigUpdate {
    abstract val updatedKeys: Set<String>
}
