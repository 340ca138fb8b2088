package com.evrivel.unreal.GameActivity;

/**
 * Empty placeholder activity.
 */
public class GameActivityStubTwo extends android.app.Activity
{
}
