/*
 * libGDX game root that owns the state shared by all screens through public fields. create loads
 * the levels from levels.json and shuffles them, then loads textures synchronously. It next builds
 * three button styles from them, restores progress from the "settings" preferences and opens the
 * main menu. render clears to white, draws the current screen and times interstitial requests.
 * reset wipes progress and reshuffles but keeps the peak value.
 */
package com.gardaza.gbup;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.gardaza.gbup.screens.MainMenuScreen;

import java.util.Arrays;
import java.util.Collections;

public class AnswerGame extends Game {
    public AssetManager manager;
    public SpriteBatch sb;
    public Level[] levels;
    public int notCorAnsQue;
    public Preferences preferences;
    public int level;
    /**
     * Persisted under "peak". It is written back after preferences.clear in reset, so it survives
     * a reset.
     */
    public int peak;
    /**
     * Persisted under "lose". reset sets it false both in memory and on disk.
     */
    public boolean lose;
    /**
     * Seconds of play accumulated since the last interstitial request.
     */
    private float appodealTime = 0f;
    public AppodealController appodealController;

    public TextButton.TextButtonStyle style, yellowStyle, greenStyle;

    public AnswerGame(AppodealController appodealController) {
        // A null controller is replaced by a stub that shows no ads and posts callbacks straight
        // to the render thread, so callers never need a null check.
        this.appodealController = appodealController == null ? new AppodealController() {
            @Override
            public void showInterstitial() {

            }

            @Override
            public void showRewardedVideo(Runnable then) {
                Gdx.app.postRunnable(then);
            }

            @Override
            public void checkLoadRewardedVideo(Runnable then) {
                Gdx.app.postRunnable(then);
            }
        } : appodealController;
    }

    @Override
    public void create() {
        sb = new SpriteBatch();
        manager = new AssetManager(new InternalFileHandleResolver());

        Json json = new Json();
        levels = json.fromJson(Level[].class, Gdx.files.internal("levels.json"));
        // Arrays.asList is backed by the array, so shuffling the list reorders levels in place.
        Collections.shuffle(Arrays.asList(levels));

        // finishLoading blocks until every texture is ready, which the manager.get calls below
        // depend on.
        loadTextures();

        style = new TextButton.TextButtonStyle();
        TextureRegion region = new TextureRegion(manager.get("button.png", Texture.class));
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        // up and down share one drawable, so a press shows only as the label moving by
        // pressedOffsetY.
        style.up = drawable;
        style.down = drawable;
        style.pressedOffsetY = -4;

        yellowStyle = new TextButton.TextButtonStyle();
        TextureRegion regionYellow = new TextureRegion(manager.get("yellow_button.png", Texture.class));
        TextureRegionDrawable drawableYellow = new TextureRegionDrawable(regionYellow);
        yellowStyle.up = drawableYellow;
        yellowStyle.down = drawableYellow;
        yellowStyle.pressedOffsetY = -4;

        greenStyle = new TextButton.TextButtonStyle();
        TextureRegion regionGreen = new TextureRegion(manager.get("green_button.png", Texture.class));
        TextureRegionDrawable drawableGreen = new TextureRegionDrawable(regionGreen);
        greenStyle.up = drawableGreen;
        greenStyle.down = drawableGreen;
        greenStyle.pressedOffsetY = -4;

        preferences = Gdx.app.getPreferences("settings");

        for (Level level : levels) {
            // Each level's passed flag is stored under its id. A missing key reads as false, so
            // new levels start unpassed.
            level.passed = preferences.getBoolean(level.id, false);
        }
        peak = preferences.getInteger("peak", 0);
        lose = preferences.getBoolean("lose", false);

        setScreen(new MainMenuScreen(this));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();

        // Show an interstitial every ten minutes of play
        appodealTime += Gdx.graphics.getDeltaTime();
        // For example, at 60 frames per second this trips after about 36,000 frames. Resetting to
        // 0 discards the overshoot past 600 seconds.
        if (appodealTime > 600f) {
            appodealController.showInterstitial();
            appodealTime = 0;
        }
    }

    private void loadTextures() {
        TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;

        manager.load("11.jpg", Texture.class, parameter);
        manager.load("button.png", Texture.class, parameter);
        manager.load("yellow_button.png", Texture.class, parameter);
        manager.load("green_button.png", Texture.class, parameter);
        manager.load("a3.png", Texture.class, parameter);
        manager.load("a2.png", Texture.class, parameter);
        manager.load("a1.png", Texture.class, parameter);
        manager.finishLoading();
    }

    /**
     * Clears every level's passed flag and reorders the levels. It returns level to 0 and clears
     * lose, then persists this.
     */
    public void reset() {
        for (Level level : levels) {
            level.passed = false;
        }
        Collections.shuffle(Arrays.asList(levels));
        // clear removes all keys, including every per-level id, so peak must be re-put afterwards
        // and flush writes the result to disk.
        preferences.clear();
        preferences.putInteger("peak", peak);
        preferences.putBoolean("lose", false);
        preferences.flush();
        level = 0;
        lose = false;
    }

    @Override
    public void dispose() {
        // Disposing the batch and the manager also frees every texture loaded in loadTextures.
        super.dispose();
        sb.dispose();
        manager.dispose();
    }

    /**
     * Builds a new font on each call from font.ttf, with a black 1-pixel border at the given size.
     * Only the listed Cyrillic, Latin, digit and symbol glyphs are generated, so other characters
     * cannot be drawn. The generator is disposed here, but the returned font is the caller's to
     * dispose.
     */
    public BitmapFont fontGeneration(int size) {
        final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>";

        final String RUSSIAN_CHARACTERS = "АБВГДЕЁЖЗИІЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзиійклмнопрстуфхцчшщъыьэюя";


        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.borderColor = Color.BLACK;
        parameter.shadowColor = Color.BLACK;
        parameter.borderWidth = 1;
        parameter.size = size;
        parameter.characters = RUSSIAN_CHARACTERS + FONT_CHARACTERS;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        return font;

    }
}
