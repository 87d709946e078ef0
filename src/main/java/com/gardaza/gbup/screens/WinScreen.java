/*
 * Shows the end screen that opens when no unpassed level remains: two congratulation labels, a
 * picture and a menu button. game.reset() runs in the constructor before any layout, so the reset
 * happens as soon as either nextLevel creates this screen. The menu button and Back or Escape both
 * return to MainMenuScreen and then dispose this screen's stage and fonts.
 */
package com.gardaza.gbup.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.gardaza.gbup.AnswerGame;

class WinScreen implements Screen {
    private AnswerGame game;
    private Stage stage;
    private BitmapFont font1, font2;

    WinScreen(final AnswerGame game) {
        this.game = game;
        // Called before the layout is built, so the progress reset does not wait for any input on
        // this screen.
        game.reset();

        //FON CREATING
        Image fon = new Image(new TextureRegion(game.manager.get("11.jpg", Texture.class)));
        fon.setSize(550, 800);

        //STAGE CREATING
        stage = new Stage(new FillViewport(fon.getWidth(), fon.getHeight()), game.sb);
        stage.addActor(fon);

        font1 = game.fontGeneration(36);
        font2 = game.fontGeneration(30);
        // Only the default button style is rebound to this screen's font, since the menu button is
        // its only button.
        game.style.font = font2;

        //BASE TABLE CREATING
        Table table = new Table();

        table.setFillParent(true);
        table.padTop(30);
        table.padBottom(100);
        stage.addActor(table);

        //CONGRATULATIONS...
        Label pubgMessage = new Label("ПОЗДРАВЛЯЕМ", new Label.LabelStyle(font1, Color.WHITE));
        table.add(pubgMessage).center().top().space(15).row();

        //WIN MESSAGE
        Label winLabel = new Label("ТЫ ВЫИГРАЛ", new Label.LabelStyle(font1, Color.WHITE));
        table.add(winLabel).center().top().expand().row();

        //IMAGE
        Image chicken = new Image(new TextureRegion(game.manager.get("a2.png", Texture.class)));
        // Width follows the picture's aspect ratio at a height of 450: a 200 by 300 image gives
        // 300 by 450.
        float x = chicken.getPrefWidth() / chicken.getPrefHeight() * 450;
        table.add(chicken).size(x, 450).center().top().expand().row();

        //BUTTONS...
        TextButton menuButton = new TextButton("МЕНЮ", game.style);
        menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The menu is created before dispose, so the shared styles point at the menu's
                // fonts when these are freed.
                game.setScreen(new MainMenuScreen(game));
                dispose();
                return false;
            }
        });
        table.add(menuButton).row();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        // Back or Escape behaves like the menu button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            game.setScreen(new MainMenuScreen(game));
            dispose();
        }

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the 550 by 800 world's aspect ratio while filling the window.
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
        // Frees the stage and the two fonts generated in the constructor.
        stage.dispose();
        font1.dispose();
        font2.dispose();
    }
}
