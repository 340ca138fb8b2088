// STAND-IN for Firebase's FirebaseApp (firebase-common; Firebase is not served from the package registry here).
// Only what the project calls: initializeApp(Context) registers the default app for the process, and
// getInstance() returns it (Firebase Auth's stand-in builds on it).
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context, val name: String) {

    override fun toString(): String = "FirebaseApp{name=$name}"

    companion object {
        const val DEFAULT_APP_NAME = "[DEFAULT]"
        private val apps = HashMap<String, FirebaseApp>()

        /** Registers the default app with the application context, once; later calls return the same app. */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = synchronized(apps) {
            apps.getOrPut(DEFAULT_APP_NAME) { FirebaseApp(context.applicationContext ?: context, DEFAULT_APP_NAME) }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp = synchronized(apps) { apps[DEFAULT_APP_NAME] }
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.")
    }
}
