/*
 * Stand-in for the phone's GPU: a GL10 that draws nothing. It answers what the renderer asks of it
 * (texture names, strings, sizes); every other call does nothing.
 */
package javax.microedition.midlet;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

final class GLStandIn
{
	private GLStandIn() {
	}

	static GL10 create() {
		final int[] nextTexture = { 1 };
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "glGenTextures": {
					final int[] names = (int[])args[1];
					for (int i = 0; i < (Integer)args[0]; i++) {
						names[(Integer)args[2] + i] = nextTexture[0]++;
					}
					return null;
				}
				case "glGetString":
					return (Integer)args[0] == GL10.GL_EXTENSIONS ? "" : "stand-in";
				case "glGetIntegerv":
					((int[])args[1])[(Integer)args[2]] = (Integer)args[0] == GL10.GL_MAX_TEXTURE_SIZE ? 2048 : 0;
					return null;
				case "glGetError":
					return GL10.GL_NO_ERROR;
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "GLStandIn";
				default:
					return null;
			}
		});
	}
}
