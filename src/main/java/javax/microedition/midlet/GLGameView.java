package javax.microedition.midlet;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game's surface in game_layout. Its renderer runs one game frame per GL frame through
 * process(), and it hands touches (two pointer slots) and the MENU and BACK keys to BaseScreen.
 */
public class GLGameView extends GLSurfaceView
{
	private static final int cPointerSlots = 2;

	private final BatchGLRenderer renderer;
	private boolean initDone = false;

	public GLGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		renderer = new BatchGLRenderer(context, this);
		setRenderer(renderer);

		// Keys reach a view only when it has the focus.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * The renderer, for whoever drives the GL callbacks in place of the GL thread.
	 */
	public BatchGLRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * One game frame, on the GL thread: sets the game up on the first call, runs it, and gives a
	 * newly painted frame to the renderer. Without a new frame the renderer keeps the last one.
	 */
	void process()
	{
		final Application app = Application.instance;

		// Nothing is left to run once the game has quit.
		if(app == null)
		{
			return;
		}

		if(!initDone)
		{
			initDone = true;
			app.init();
		}

		app.processInternal();

		Vector<Object> v = Graphics.takeFrame();
		if(v != null)
		{
			renderer.vecPending = v;
		}
	}

	/**
	 * A pointer's id is its slot; Android keeps the id of a finger while it is down and gives a
	 * new finger the lowest free id. Fingers beyond the two slots are ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getActionMasked();

		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			{
				final int index = event.getActionIndex();
				final int slot = event.getPointerId(index);
				final int x = (int)event.getX(index);
				final int y = (int)event.getY(index);

				if(slot < cPointerSlots)
				{
					if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
					{
						BaseScreen.pointerPressed(slot, x, y);
					}
					else
					{
						BaseScreen.pointerReleased(slot, x, y);
					}
				}
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				for(int i = 0; i < event.getPointerCount(); i++)
				{
					final int slot = event.getPointerId(i);

					if(slot < cPointerSlots)
					{
						BaseScreen.pointerDragged(slot, (int)event.getX(i), (int)event.getY(i));
					}
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				for(int i = 0; i < event.getPointerCount(); i++)
				{
					final int slot = event.getPointerId(i);

					if(slot < cPointerSlots)
					{
						BaseScreen.pointerReleased(slot, (int)event.getX(i), (int)event.getY(i));
					}
				}
				break;
			}
		}

		return true;
	}

	/**
	 * BACK is taken here too, so it reaches the game instead of finishing the Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		final int mask = keyMask(keyCode);

		if(mask == 0)
		{
			return super.onKeyDown(keyCode, event);
		}

		// A held key repeats its down event; the game wants only the first.
		if(event.getRepeatCount() == 0)
		{
			BaseScreen.keyPressed(mask);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		final int mask = keyMask(keyCode);

		if(mask == 0)
		{
			return super.onKeyUp(keyCode, event);
		}

		BaseScreen.keyReleased(mask);
		return true;
	}

	private static int keyMask(int keyCode)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU:	return BaseScreen.KEY_MENU;
			case KeyEvent.KEYCODE_BACK:	return BaseScreen.KEY_BACK;
			default:					return 0;
		}
	}
}
