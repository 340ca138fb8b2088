// TEMPORARY STAND-IN (build order only): the auth screen com.valdaria.wmsdk.auth.view.LoginActivity belongs to the auth screens
// issue (branch screens), which builds on this branch's auth logic. Until that branch brings the real screen
// into the build, this empty activity lets the auth logic that starts it compile and run. DELETE this file
// when the real LoginActivity leaves tools/kept-out.txt.
package com.valdaria.wmsdk.auth.view

import android.app.Activity

class LoginActivity : Activity()
