/*
 * Shows an animated splash while a texture atlas loads in the background. show creates the batch,
 * camera, particle effect and progress rectangle and queues the atlas. render then polls the
 * AssetManager each frame, builds and positions the sprites once loading ends, and starts a tween
 * timeline. When the timeline completes, a particle effect sweeps right 10 units per frame and
 * crops the title wider as it goes. When the effect passes the bar's right edge, finishing starts
 * a one-second hold, after which the public finished flag becomes true. Coordinates use a fixed
 * virtual size of 1920x1280 in landscape or 1280x1920 in portrait.
 */
package app.core;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class LoadingScreen implements Screen {

    private SpriteBatch spriteBatch;
    private OrthographicCamera camera;
    private ShapeRenderer shapeRenderer;

    private Sprite sprite1, sprite2, sprite3, sprite4, sprite5, sprite6, sprite7, sprite8, birdSprite, loadingBgSprite;
    private TextureRegion titleRegion;
    private Sprite titleSprite;
    private Rectangle progressBar;
    /**
     * Starts at 500 and drops 10 per particle frame. cropTitle shows 500 minus this value, so the
     * title widens as it falls.
     */
    private float progressOffset;
    /**
     * Set here after the one-second hold but never read by this class. Other code must poll it to
     * leave the screen.
     */
    public boolean finished;
    private long doneTime;

    /**
     * loaded means sprites and tweens exist and drawing can start. finishing means the sweep has
     * ended and doneTime holds the moment it did.
     */
    private boolean loaded, finishing;

    private TextureAtlas atlas;

    private AssetManager assetManager;

    private TweenManager tweenManager = new TweenManager();
    private boolean animationDone;
    private int screenWidth;
    private boolean landscape;
    private int screenHeight;

    private ParticleEffectPool.PooledEffect particleEffect;

    private int effectX;

    public LoadingScreen() {
        // Orientation is judged once from the real screen size. It picks the virtual size and
        // every hard-coded position below.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            screenWidth = 1920;
            screenHeight = 1280;
            landscape = true;

        } else {
            screenWidth = 1280;
            screenHeight = 1920;

        }

        assetManager = new AssetManager();
        System.out.println("NewWaveStudioScreen.NewWaveStudioScreen()");
    }

    @Override
    public void dispose() {
        // Also called from hide, so hiding this screen releases the batch, the shape renderer and
        // every asset the manager loaded, including the atlas.
        spriteBatch.dispose();
        shapeRenderer.dispose();
        assetManager.dispose();
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {

        // update() loads a step and returns true only when the queue is done. Sprites are built on
        // that first true frame, and nothing is drawn on any frame before it or on that frame
        // itself.
        if (assetManager.update() && !loaded) {

            loadSprites();
            loaded = true;

        } else if (loaded) {
            tweenManager.update(delta);
            spriteBatch.setProjectionMatrix(camera.combined);

            spriteBatch.begin();

            // Drawn first so everything after it layers on top.
            loadingBgSprite.draw(spriteBatch);
            cropTitle();
            titleSprite.draw(spriteBatch);

            // The particle sweep starts only after the tween timeline's completion callback, and
            // stops advancing once finishing is set.
            if (animationDone) {
                if (!finishing) {
                    updateParticles();
                }
            }

            if (finishing) {
                // finished becomes true on the first frame at least 1000 ms after the sweep ended.
                if(System.currentTimeMillis() - doneTime >= 1000) {
                    finished = true;
                }
            }

            // Draw order is stacking order: sprite7 goes before sprite6, so 6 covers 7 where they
            // overlap.
            sprite1.draw(spriteBatch);
            sprite2.draw(spriteBatch);
            sprite3.draw(spriteBatch);
            sprite4.draw(spriteBatch);
            sprite5.draw(spriteBatch);
            sprite7.draw(spriteBatch);
            sprite6.draw(spriteBatch);
            sprite8.draw(spriteBatch);
            birdSprite.draw(spriteBatch);
            spriteBatch.end();

        }
    }

    private void cropTitle() {
        // Width and region width are both 500 - progressOffset, at a fixed height of 78, so the
        // title shows from its left edge. For example, after 20 sweep frames progressOffset is 300
        // and 200 units show.
        titleSprite.setBounds(titleSprite.getX(), titleSprite.getY(), (int)(500-progressOffset), 78);
        titleSprite.setRegion(titleRegion, 0, 0, (int)(500-progressOffset), 78);
    }

    private void updateParticles() {
        // When a run completes, the effect is reset so it keeps looping for the whole sweep.
        if (!particleEffect.isComplete()) {
            particleEffect.draw(spriteBatch, Gdx.graphics.getDeltaTime());

        } else {
            particleEffect.reset();
        }

        if (landscape) {

            // 1212 is the landscape bar's right edge, 712 + 500. The check runs before effectX
            // moves, so the sweep ends on the first call that starts past it.
            if (effectX > 1212) {
                finishing = true;
                doneTime = System.currentTimeMillis();
            }
        } else {
            // 894 is the portrait bar's right edge, 394 + 500.
            if (effectX > 894) {
                finishing = true;
                doneTime = System.currentTimeMillis();
            }
        }



        // The bar shrinks by 10 and its x follows the effect, so it spans roughly the part of the
        // title still hidden.
        progressBar.setWidth(progressOffset-= 10);
        progressBar.x = effectX;

        // Moves 10 units per rendered frame, so sweep speed depends on frame rate, not on delta.
        effectX += 10;

        if (landscape) {
            // The y values are fixed per orientation, so the effect moves in a horizontal line.
            particleEffect.setPosition(effectX, 500);
        } else {
            particleEffect.setPosition(effectX, 800);
        }

    }

    @Override
    public void resize(int width, int height) {
        System.out.println("NewWaveStudioScreen.resize()");
    }

    @Override
    public void resume() {
        System.out.println("NewWaveStudioScreen.resume()");
    }

    @Override
    public void show() {
        System.out.println("NewWaveStudioScreen.show()");

        createRenderables();
    }

    private void loadSprites() {

        // Loaded straight from the file, not through the AssetManager, so the manager's dispose
        // does not cover this texture.
        titleRegion = new TextureRegion(new Texture(Gdx.files.internal("graphics/title_newwave.png")));

        // Only valid here, after update() has reported the queue finished. Getting it earlier
        // would throw because the atlas is not loaded yet.
        atlas = assetManager.get("graphics/landGraphics.atlas", TextureAtlas.class);

        if (landscape) {
            loadingBgSprite = Graphics.createSprite(atlas, "loading_bg");
        } else {
            loadingBgSprite = Graphics.createSprite(atlas, "loading_bg_port");
        }



        sprite1 = findSprite(atlas, "1");
        sprite2 = findSprite(atlas, "2");
        sprite3 = findSprite(atlas, "3");
        sprite4 = findSprite(atlas, "4");
        sprite5 = findSprite(atlas, "5");
        sprite7 = findSprite(atlas, "7");
        sprite6 = findSprite(atlas, "6");
        sprite8 = findSprite(atlas, "8");
        birdSprite = findSprite(atlas, "bird");
        titleSprite = findSprite(atlas, "title");


        // Positions are set before the tweens start because Tween.from animates from the given
        // values back to each sprite's current position.
        positionSprites();

        startTweens();
    }

    private void createRenderables() {

        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, screenWidth, screenHeight);
        camera.update();

        // Only queued here. render drives the load through update() on later frames.
        assetManager.load("graphics/landGraphics.atlas", TextureAtlas.class);

        final ParticleEffect p = new ParticleEffect();
        p.load(Gdx.files.internal("particle/particle"), Gdx.files.internal("particle"));

        if (landscape) {
            // A pooled copy of the loaded effect. Only the pool sizes differ by orientation.
            particleEffect = new ParticleEffectPool(p, 200, 300).obtain();
        } else {
            particleEffect = new ParticleEffectPool(p, 100, 500).obtain();
        }

        // These landscape start values are overwritten in the portrait branch below.
        particleEffect.setPosition(712, 500);
        effectX = 712;
        progressOffset = 500;
        shapeRenderer = new ShapeRenderer();

        if (landscape) {
            // Landscape bar: x 712 to 1212, 85 tall, matching the title position set in
            // positionSprites.
            progressBar = new Rectangle(712, 464, 500, 85);
        } else {
            progressBar = new Rectangle(394, 790, 500, 85);
            particleEffect.setPosition(394, 790);
            effectX = 394;
        }
    }

    private void startTweens() {
        // Tween needs an accessor registered for Sprite before any tween on a Sprite is built.
        Tween.registerAccessor(Sprite.class, new SpriteTweenAccessor());
        // Type 5 is set to (0, 0) now. The timeline sets sprite3 and sprite4 back to (1, 1) after
        // 0.2 s and tweens sprite8 and the bird there after 0.6 s, so these four start hidden from
        // that value.
        Tween.set(sprite3, 5).target(0, 0).start(tweenManager);
        Tween.set(sprite4, 5).target(0, 0).start(tweenManager);
        Tween.set(sprite8, 5).target(0, 0).start(tweenManager);

        Tween.set(birdSprite, 5).target(0, 0).start(tweenManager);
        Tween.set(birdSprite, 3).target(0, 0).start(tweenManager);

        // A parallel timeline lasts as long as its longest child: the bird and sprite8 tweens wait
        // 0.6 s and run 0.5 s, so completion fires after about 1.1 s.
        Timeline timeline = Timeline.createParallel()
                .push(Tween.from(sprite1, 1, 0.5f)
                        .target(815, -sprite1.getHeight()))
                .push(Tween.from(sprite2, 1, 0.5f)
                        .target(815, 1280 + sprite2.getHeight()))
                .push(Tween.set(sprite3, 5).target(1, 1).delay(0.2f))
                .push(Tween.from(sprite3, 1, 0.5f)
                        .target(1000, 1280 + sprite3.getHeight()).delay(0.2f))
                .push(Tween.set(sprite4, 5).target(1, 1).delay(0.2f))
                .push(Tween.from(sprite4, 1, 0.5f)
                        .target(0, 1280 + sprite4.getHeight()).delay(0.2f))
                .push(Tween.from(sprite5, 1, 0.5f)
                        .target(400 + 120, -sprite5.getHeight()))
                .push(Tween.from(sprite6, 1, 0.6f)
                        .target(2500, 551.5f))
                .push(Tween.from(sprite7, 1, 0.7f)
                        .target(749 + 280, -1551.8f))
                .push(Tween.set(birdSprite, 5).target(1, 1).delay(0.6f))
                .push(Tween.to(birdSprite, 3, 0.5f)
                        .target(1, 1).delay(0.6f))
                .push(Tween.to(sprite8, 5, 0.5f)
                        .target(1, 1).delay(0.6f))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Completion unlocks the particle sweep in render.
                        animationDone = true;
                    }
                });

        // Driven by tweenManager.update(delta), which render calls each frame once loaded.
        timeline.start(tweenManager);

    }

    private void positionSprites() {


        // Each orientation has its own hard-coded layout in virtual units. Moving one sprite does
        // not move the others, the bar or the effect.
        if (landscape) {
            sprite1.setPosition(815, 552);
            sprite2.setPosition(815, 635.5f);
            sprite3.setPosition(883, 717.5f);
            sprite4.setPosition(719.8f, 580);
            sprite5.setPosition(720.5f, 552.5f);
            sprite6.setPosition(1082, 551.5f);
            sprite7.setPosition(1029, 551.8f);
            sprite8.setPosition(879, 551.8f);
            birdSprite.setPosition(878, 585);

            titleSprite.setPosition(712, 464);
        } else {
            sprite1.setPosition(497, 869);
            sprite2.setPosition(497, 952.5f);
            sprite3.setPosition(559.5f, 1037.5f);
            sprite4.setPosition(401.5f, 896);
            sprite5.setPosition(402, 869.98f);
            sprite6.setPosition(764, 869.5f);
            sprite7.setPosition(713, 868.8f);
            sprite8.setPosition(560, 868.8f);
            birdSprite.setPosition(560, 900);

            titleSprite.setPosition(394, 786);
        }

    }

    private Sprite findSprite(TextureAtlas atlas, String regionName) {
        Sprite s = atlas.createSprite(regionName);
        // Atlas regions share their page texture, so this sets linear filtering for every region
        // on that page, not just this sprite.
        s.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return s;
    }
}
