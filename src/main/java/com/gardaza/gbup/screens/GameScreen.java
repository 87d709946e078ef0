/*
 * Shows one quiz level: the level number, the question, an optional picture, four answer buttons
 * and a hidden skip button, laid out in one full-screen table on a 550 by 800 stage. Touching an
 * answer compares its text with level.key. A match runs nextLevel, which saves progress to
 * game.preferences and opens the first unpassed level or WinScreen; a mismatch opens LoseScreen.
 * The skip button appears only once the callback given to checkLoadRewardedVideo runs, and its
 * reward callback paints the correct answer green. The screen shares button styles, the asset
 * manager and preferences with game, and disposes its own fonts and any picture it loaded.
 */
package com.gardaza.gbup.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.gardaza.gbup.AnswerGame;
import com.gardaza.gbup.Level;

class GameScreen implements Screen {
    private AnswerGame game;
    private Level level;
    private Stage stage;
    private BitmapFont font1, font2;
    /**
     * Path of the picture this screen loaded. It stays empty when the level has none, and dispose
     * unloads only when it is non-empty.
     */
    private String image = "";
    /**
     * The button whose text equals level.key. If several answers match, the last one checked wins.
     * If none match it stays null, and the green highlight is then skipped.
     */
    private TextButton correct = null;

    GameScreen(final AnswerGame game, final Level level) {
        this.game = game;
        this.level = level;

        //FON CREATING
        Image fon = new Image(new TextureRegion(game.manager.get("11.jpg", Texture.class)));
        fon.setSize(550, 800);

        //STAGE CREATING
        stage = new Stage(new FillViewport(fon.getWidth(), fon.getHeight()), game.sb);
        stage.addActor(fon);

        // These fonts belong to this screen. The shared styles are pointed at font2, and each
        // screen rebinds them to its own fonts because the previous screen's fonts are disposed.
        font1 = game.fontGeneration(36);
        font2 = game.fontGeneration(30);
        game.style.font = font2;
        game.yellowStyle.font = font2;
        game.greenStyle.font = font2;

        //BASE TABLE CREATING
        Table table = new Table();

        table.setFillParent(true);
        table.padTop(30);
        table.padBottom(100);
        stage.addActor(table);

        //LEVEL...
        Label levelLabel = new Label("УРОВЕНЬ " + (game.level + 1), new Label.LabelStyle(font1, Color.WHITE));
        // game.level counts passed levels, so one is added for display: with 0 levels passed the
        // label shows 1.
        table.add(levelLabel).center().top().space(15).row();

        //QUESTION...
        Label question = new Label(level.question, new Label.LabelStyle(font2, Color.WHITE));
        question.setAlignment(Align.center, Align.center);
        // The question row and the empty expanding row below share the spare height, which pushes
        // the buttons down toward the bottom padding.
        table.add(question).center().space(5).expand().row();

        //IMAGE
        if (!level.image.equals("")) {
            // The level picture is loaded synchronously with linear filtering. finishLoading
            // blocks until it is ready, so the get below finds it.
            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;

            game.manager.load(level.image, Texture.class, param);
            game.manager.finishLoading();

            Image image = new Image(new TextureRegion(game.manager.get(level.image, Texture.class)));
            // Width follows the texture's aspect ratio at a fixed height of 300: a 600 by 400
            // picture gives 600 / 400 * 300 = 450, so it is shown at 450 by 300.
            float x = image.getPrefWidth() / image.getPrefHeight() * 300;
            table.add(image).size(x, 300).center().space(5).row();

            // Kept so dispose can unload the texture this screen loaded.
            this.image = level.image;
        }

        table.add().expand().row();

        //BUTTONS...
        TextButton button1 = new TextButton(level.answer1, game.style);
        button1.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Exact string equality with level.key decides the outcome. The next screen is
                // created before dispose, so the shared styles already use the new screen's fonts.
                // Returning false means this listener gets no touchUp for this touch.
                if (level.answer1.equals(level.key))
                    nextLevel();
                else
                    game.setScreen(new LoseScreen(game, level));
                dispose();
                return false;
            }
        });
        table.add(button1).space(5).row();
        if (level.answer1.equals(level.key))
            correct = button1;

        TextButton button2 = new TextButton(level.answer2, game.style);
        button2.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same check as the first button, applied to answer2.
                if (level.answer2.equals(level.key))
                    nextLevel();
                else
                    game.setScreen(new LoseScreen(game, level));
                dispose();
                return false;
            }
        });
        table.add(button2).space(5).row();
        if (level.answer2.equals(level.key))
            correct = button2;

        TextButton button3 = new TextButton(level.answer3, game.style);
        button3.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same check, applied to answer3.
                if (level.answer3.equals(level.key))
                    nextLevel();
                else
                    game.setScreen(new LoseScreen(game, level));
                dispose();
                return false;
            }
        });
        table.add(button3).space(5).row();
        if (level.answer3.equals(level.key))
            correct = button3;

        TextButton button4 = new TextButton(level.answer4, game.style);
        button4.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same check, applied to answer4.
                if (level.answer4.equals(level.key))
                    nextLevel();
                else
                    game.setScreen(new LoseScreen(game, level));
                dispose();
                return false;
            }
        });
        table.add(button4).space(5).row();
        if (level.answer4.equals(level.key))
            correct = button4;

        final TextButton passButton = new TextButton("ПРОПУСТИТЬ УРОВЕНЬ", game.yellowStyle);
        // Hidden and untouchable until the load callback below enables it.
        passButton.setTouchable(Touchable.disabled);
        passButton.setVisible(false);

        // checkLoadRewardedVideo is given a callback that reveals the skip button. The same
        // callback is registered again after each reward.
        game.appodealController.checkLoadRewardedVideo(new Runnable() {
            @Override
            public void run() {
                passButton.setTouchable(Touchable.enabled);
                passButton.setVisible(true);
            }
        });
        passButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On reward the level does not advance; the correct answer is painted green, and
                // the skip button is hidden and re-armed for the next video.
                game.appodealController.showRewardedVideo(new Runnable() {
                    @Override
                    public void run() {
                        if (correct != null)
                            correct.setStyle(game.greenStyle);
                        passButton.setTouchable(Touchable.disabled);
                        passButton.setVisible(false);
                        game.appodealController.checkLoadRewardedVideo(new Runnable() {
                            @Override
                            public void run() {
                                passButton.setTouchable(Touchable.enabled);
                                passButton.setVisible(true);
                            }
                        });
                    }
                });
                return false;
            }
        });
        table.add(passButton).row();

        // Stores the id of the shown level; MainMenuScreen reads this key to resume at the same
        // level.
        game.preferences.putString("id", level.id);
        game.preferences.flush();
    }

    /**
     * Marks the level passed, raises game.peak to game.level when it is higher, and flushes both
     * to preferences. It then opens the first level in game.levels whose passed flag is false, or
     * WinScreen when none is left. Example: with peak 3 and game.level 3, a pass gives level 4 and
     * peak 4.
     */
    private void nextLevel() {
        game.level++;

        level.passed = true;
        game.peak = game.level > game.peak ? game.level : game.peak;
        game.preferences.putInteger("peak", game.peak);

        game.preferences.putBoolean(level.id, true);
        game.preferences.flush();

        // The loop variable shadows the level field, and array order decides which level comes
        // next.
        for (Level level : game.levels)
            if (!level.passed) {
                game.setScreen(new GameScreen(game, level));
                return;
            }

        game.setScreen(new WinScreen(game));
    }

    @Override
    public void show() {
        // Routes touches to this stage and catches the Android back key, so render can handle it.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        // Back or Escape returns to the main menu. The menu is built before this screen's
        // resources are disposed.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            game.setScreen(new MainMenuScreen(game));
            dispose();
        }

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // FillViewport keeps the 550 by 800 world's aspect ratio and fills the window, cropping
        // whatever overflows.
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Releases the stage and the two fonts this screen generated. The level picture is
        // unloaded only if one was loaded.
        stage.dispose();
        font1.dispose();
        font2.dispose();

        if (!image.equals(""))
            game.manager.unload(image);
    }
}
