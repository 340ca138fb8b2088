// STAND-IN for Firebase Authentication (firebase-auth is not served from the package registry here). The
// sign-in service itself (the provider's web sign-in behind startActivityForSignInWithProvider) is not
// rebuilt: this stand-in answers for it with a signed-in user of that provider, so that the project's code
// runs on to its own server login. Only the members the project calls.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(val app: FirebaseApp) {

    /** The signed-in user, or null. */
    var currentUser: FirebaseUser? = null
        private set

    /** A provider sign-in started in an earlier activity that has not delivered yet; none here. */
    val pendingAuthResult: Task<AuthResult>? = null

    /**
     * Signs in with the given provider. The stand-in answers for the provider's sign-in page: the user is
     * the app's account at that provider.
     */
    fun startActivityForSignInWithProvider(activity: Activity, provider: FederatedAuthProvider): Task<AuthResult> {
        val user = FirebaseUser(provider.providerId, app.name + "/" + provider.providerId)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = synchronized(instances) {
            instances.getOrPut(app.name) { FirebaseAuth(app) }
        }
    }
}

/** Firebase.auth: the default app's FirebaseAuth. */
val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
