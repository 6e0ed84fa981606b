/*
 * Adds no members to SurfaceHolder.Callback; implementers supply the surface created, changed and
 * destroyed methods.
 */
package com.tortalia.shafamovie.mediaplayer.listeners;

import android.view.SurfaceHolder;

public interface IPlayerSurfaceCallback extends SurfaceHolder.Callback{

}
