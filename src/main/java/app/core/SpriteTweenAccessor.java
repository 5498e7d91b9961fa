/*
 * Lets the tween engine read and write sprite properties. getValues fills returnValues for a tween
 * type and returns how many slots it used, and setValues writes interpolated values back. Types 1
 * to 7 are position, center position, scale, rotation, opacity, RGB and rotation about a fixed
 * origin. The two switches must stay in step type by type.
 */
package app.core;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteTweenAccessor implements TweenAccessor {

	/**
	 * target must be a Sprite, or the cast throws ClassCastException.
	 */
	public int getValues(Object target, int tweenType, float[] returnValues) {
		return getSpriteValues((Sprite) target, tweenType, returnValues);
	}

	public void setValues(Object target, int tweenType, float[] newValues) {
		setSpriteValues((Sprite) target, tweenType, newValues);
	}

	public int getSpriteValues(Sprite target, int tweenType,
			float[] returnValues) {

		switch (tweenType) {
		case 1: // position
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		case 2: // center position
			// The center is the corner plus half the size, e.g. x 10 and width 40 give 30.
			returnValues[0] = target.getX() + target.getWidth() / 2;
			returnValues[1] = target.getY() + target.getHeight() / 2;
			return 2;
		case 3: // scale
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			return 2;
		case 4: // rotation
			returnValues[0] = target.getRotation();
			return 1;
		case 5: // opacity
			returnValues[0] = target.getColor().a;
			return 1;
		case 6: // rgb
			returnValues[0] = target.getColor().r;
			returnValues[1] = target.getColor().g;
			returnValues[2] = target.getColor().b;
			return 3;
		// Read the same as type 4; only the setter differs.
		case 7: // rotation around a fixed origin
			returnValues[0] = target.getRotation();
			return 1;
		// With assertions disabled, an unknown type returns -1.
		default:
			assert false;
			return -1;
		}

	}

	public void setSpriteValues(Sprite target, int tweenType, float[] newValues) {

		switch (tweenType) {
		case 1: // position
			target.setPosition(newValues[0], newValues[1]);
			break;
		case 2: // center position
			// This reverses the type 2 read, e.g. center 30 and width 40 give x 10.
			target.setPosition(newValues[0] - target.getWidth() / 2,
					newValues[1] - target.getHeight() / 2);
			break;
		case 3: // scale
			target.setScale(newValues[0], newValues[1]);
			break;
		case 4: // rotation
			target.setRotation(newValues[0]);
			break;
		case 5: // opacity
			final Color b = target.getColor();
			// Keeps the current red, green and blue and replaces only alpha.
			b.set(b.r, b.g, b.b, newValues[0]);
			target.setColor(b);
			break;
		case 6: // rgb
			final Color c = target.getColor();
			// Replaces red, green and blue and keeps the current alpha.
			c.set(newValues[0], newValues[1], newValues[2], c.a);
			target.setColor(c);
			break;
		case 7: // rotation around a fixed origin
			// The origin is reset to these fixed values on every update, so the rotation pivots
			// there rather than at the sprite's earlier origin.
			target.setOrigin(383.0F, 851.0F);
			target.setRotation(newValues[0]);
			break;
		default:
			assert false;
			break;
		}

	}

}
