/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.valdaria.wmsdk.auth.view;

public abstract class AuthViewBase {

}
