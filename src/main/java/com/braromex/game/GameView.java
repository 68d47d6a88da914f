/*
 * A GLSurfaceView with a translucent surface; its constructor builds the GameRender, which calls
 * GameJni.OnCreate, and attaches it as the renderer.
 */
package com.braromex.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class GameView extends GLSurfaceView{
    public static GameRender m_pGameRender = null;

	public GameView(Context context) {
		super(context);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);//通明
		m_pGameRender = new GameRender(getContext(), this, (Activity) context);
		this.setRenderer(m_pGameRender);
	}
}
