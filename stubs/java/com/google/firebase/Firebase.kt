// STAND-IN for Firebase's Kotlin entry object com.google.firebase.Firebase (not served here); the products
// hang their extension properties on it (Firebase.auth).
package com.google.firebase

object Firebase
