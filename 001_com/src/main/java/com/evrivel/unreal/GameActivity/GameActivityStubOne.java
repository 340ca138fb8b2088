package com.evrivel.unreal.GameActivity;

/**
 * Empty placeholder activity.
 */
public class GameActivityStubOne extends android.app.Activity
{
}
