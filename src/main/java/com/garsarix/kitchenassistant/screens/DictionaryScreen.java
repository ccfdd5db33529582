/*
 * Shows the user's word dictionary as a scrollable list, either flat or grouped under first
 * letters with collapsible sections, and lets the user search, add and delete words. show builds a
 * fresh stage and calls fillStage, which lays out the background, title, three toolbar icons and
 * scroll pane, then fills the table with fillTableWithWords, fillTableWithLetters or
 * fillTableWithSearch. The flags isSearch, isAdding and isFullList decide which builder each
 * handler calls. Search and adding mode exclude each other and share the one input strip that
 * showTextField creates and hideTextField removes. Letter mode needs fillLettersDictionary to run
 * first, because fillTableWithLetters reads lettersDictionary and isCollapsed.
 */
package com.garsarix.kitchenassistant.screens;

import static com.garsarix.kitchenassistant.AppBase.stage;
import static com.garsarix.kitchenassistant.AppBase.title;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.kitchenassistant.AppBase;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.uielements.ConfirmDialog;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * hide disposes the stage and resize calls hide then show, so a resize rebuilds the whole screen
 * and drops any open input strip, active mode or expanded letters.
 */
public class DictionaryScreen implements Screen {

    Image background;

    /**
     * Non-null only while the input strip is shown; hideTextField uses null as its guard.
     * textField is not cleared on hide, so it keeps referring to the last field and its text.
     */
    Group textFieldGroup;
    TextField textField;

    Image search;
    /**
     * True while search mode is on; the search icon is tinted FIREBRICK in that state and WHITE
     * otherwise.
     */
    boolean isSearch;

    Image adding;
    /**
     * True while adding mode is on; handlers reset it to false whenever search mode is switched
     * on.
     */
    boolean isAdding;

    /**
     * Content of scrollPane. Each builder clears and refills it, and its width sizes every row,
     * label and divider.
     */
    Table dictionaryTable;
    ScrollPane scrollPane;

    /**
     * Maps each first character to a JSONArray of the words starting with it, in the order
     * getWordsArray returns them; rebuilt from scratch on every fillLettersDictionary call.
     */
    JSONObject lettersDictionary;
    /**
     * Collapse state per letter, where true means collapsed. fillLettersDictionary gives every
     * letter in lettersDictionary an entry, so fillTableWithLetters can unbox get() for each
     * listed letter.
     */
    HashMap<String, Boolean> isCollapsed;

    /**
     * Overwritten from the FULL_WORDS_LIST preference in fillStage; true selects the flat list,
     * false the letter groups.
     */
    boolean isFullList = true;

    public void show() {
        // Replaces the shared AppBase.stage, so everything this screen shows, including the shared
        // title and menu panel, has to be added again by fillStage.
        stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back or Escape closes the app
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    Gdx.app.exit();
                }
                // super is still called after an exit request, so the stage's own key handling
                // also runs.
                return super.keyDown(keyCode);
            }
        };

        // Modes and collapse state restart on every show, so after a resize all letters start
        // collapsed again.
        isSearch = false;
        isAdding = false;
        isCollapsed = new HashMap<String, Boolean>();

        fillStage();
        // Must run after fillStage because it moves the scroll pane that fillStage creates,
        // lifting it above the ad strip.
        update();

        AppBase.timersController.startTriggeredTimers();
        Gdx.input.setInputProcessor(AppBase.stage);
        // Catching BACK makes the key reach the stage's keyDown instead of the system's default
        // back handling.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Groups words by their first character. For words apple, avocado and bread it builds a to
     * [apple, avocado] and b to [bread]. With saveState false every letter starts collapsed; with
     * true a letter that already has an entry keeps it, so open sections stay open after an add or
     * delete.
     */
    private void fillLettersDictionary(boolean saveState) {
        lettersDictionary = new JSONObject();

        String[] words = AppBase.instance.getWordsArray();

        for (int i = 0; i < words.length; i++) {
            // Every word needs at least one character, since substring(0, 1) throws on an empty
            // string. Grouping is case-sensitive, so A and a form separate sections.
            String letter = words[i].substring(0, 1);

            if (lettersDictionary.has(letter)) {
                lettersDictionary.getJSONArray(letter).put(words[i]);
            } else {
                JSONArray newArray = new JSONArray();
                newArray.put(words[i]);
                lettersDictionary.put(letter, newArray);

                // Only runs when a letter is first met in this pass, so each letter's state is set
                // at most once per call.
                if (!saveState || !isCollapsed.containsKey(letter)) {
                    isCollapsed.put(letter, true);
                }
            }
        }
    }

    void fillStage () {
        background = new Image(AppBase.backgroundTexture);
        // Scales the background to cover the screen while keeping its aspect ratio: fit the height
        // first, and if that leaves it too narrow, fit the width instead. A 1000 by 2000 image on
        // a 1080 by 1920 screen gives width 960, which is under 1080, so it becomes 1080 by 2160
        // and overhangs the top.
        float bWidth = AppBase.height * background.getWidth() / background.getHeight();
        float bHeight = AppBase.height;
        if (bWidth < AppBase.width) {
            bHeight = AppBase.width * background.getHeight() / background.getWidth();
            bWidth = AppBase.width;
        }
        background.setBounds(0, 0, bWidth, bHeight);
        background.setColor(Colors.background);
        stage.addActor(background);

        // The title actor is shared, so the previous listener is cleared before this screen's
        // handler is installed.
        title.setColor(Colors.titleBackground);
        title.setText("title_dictionary", AppBase.appController.getLabelStyle("MainFont", Colors.titleText));
        title.clearListener();
        title.setListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Tapping the title leaves both modes and closes the field; search results give
                // way to the normal list.
                hideTextField();
                // Only search mode replaces the list contents, so only then is the normal list
                // rebuilt; leaving adding mode needs no rebuild.
                if (isSearch) {
                    if (isFullList) {
                        fillTableWithWords();
                    } else {
                        fillLettersDictionary(false);
                        fillTableWithLetters();
                    }
                }
                isSearch = false;
                isAdding = false;
                search.setColor(Color.WHITE);
                adding.setColor(Color.WHITE);
                return true;
            }
        });
        stage.addActor(title);

        dictionaryTable = new Table();
        scrollPane = new ScrollPane(dictionaryTable);
        scrollPane.setSmoothScrolling(true);
        // Horizontal scrolling is off, so rows wider than the pane are not scrolled sideways.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(0, 0, AppBase.width, AppBase.height - title.getHeight());
        dictionaryTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        // top() keeps rows at the top of the table when they are fewer than its height.
        dictionaryTable.top();
        stage.addActor(scrollPane);

        // Defaults to the flat list when no preference is stored yet.
        isFullList = AppBase.appController.getGamePreferenses().getBoolean("FULL_WORDS_LIST", true);

        final Image fullList = new Image(isFullList ? AppBase.appController.getObjectsAtlas().findRegion("alphabet") : AppBase.appController.getObjectsAtlas().findRegion("list"));
        // The icon is 60% of the title height, 20% below the title's top edge so it sits centred
        // in the title bar, and 2% of the title height from the right edge. With a title height of
        // 100 it is 60 square at x = width - 62.
        fullList.setBounds(AppBase.width - title.getHeight() * 0.62f, title.getY() + title.getHeight() * 0.2f, title.getHeight() * 0.6f, title.getHeight() * 0.6f);
        fullList.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                isFullList = !isFullList;
                // flush writes the preference at once, so the chosen view survives a restart.
                AppBase.appController.getGamePreferenses().putBoolean("FULL_WORDS_LIST", isFullList).flush();
                fullList.setDrawable(new TextureRegionDrawable(isFullList ? AppBase.appController.getObjectsAtlas().findRegion("alphabet") : AppBase.appController.getObjectsAtlas().findRegion("list")));

                // The list is only rebuilt when search is not active. Otherwise the results stay
                // on screen and only the preference and icon change.
                if (!isSearch) {
                    if (isFullList) {
                        // Scroll is reset to the top because the rows are about to be replaced by
                        // a list of a different shape.
                        scrollPane.setScrollPercentY(0);
                        fillTableWithWords();
                    } else {
                        scrollPane.setScrollPercentY(0);
                        fillLettersDictionary(false);
                        fillTableWithLetters();
                    }
                }
            }
        });
        stage.addActor(fullList);

        search = new Image(AppBase.appController.getObjectsAtlas().findRegion("search"));
        adding = new Image(AppBase.appController.getObjectsAtlas().findRegion("add"));

        // search sits directly left of fullList and adding directly left of search, all the same
        // size.
        search.setBounds(fullList.getX() - fullList.getWidth(), fullList.getY(), fullList.getWidth(), fullList.getHeight());
        search.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                isSearch = !isSearch;

                if (isSearch) {
                    search.setColor(Color.FIREBRICK);

                    // Switching from adding to search reuses the strip that is already open and
                    // shows results at once if it holds text, so no second strip is created.
                    if (isAdding) {
                        isAdding = false;
                        adding.setColor(Color.WHITE);
                        if (textField != null && !textField.getText().isEmpty()) {
                            fillTableWithSearch(textField.getText());
                        }
                    } else {
                        showTextField();
                    }
                } else {
                    // Turning search off closes the strip and puts the normal list back in place
                    // of the results.
                    search.setColor(Color.WHITE);
                    hideTextField();
                    if (isFullList) {
                        fillTableWithWords();
                    } else {
                        fillLettersDictionary(false);
                        fillTableWithLetters();
                    }
                }
            }
        });
        stage.addActor(search);

        adding.setBounds(search.getX() - fullList.getWidth(), fullList.getY(), fullList.getWidth(), fullList.getHeight());
        adding.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                isAdding = !isAdding;

                if (isAdding) {
                    adding.setColor(Color.FIREBRICK);
                    // Switching from search to adding keeps the open strip for typing the new word
                    // but drops the search results by rebuilding the normal list.
                    if (isSearch) {
                        isSearch = false;
                        search.setColor(Color.WHITE);
                        if (isFullList) {
                            fillTableWithWords();
                        } else {
                            fillLettersDictionary(false);
                            fillTableWithLetters();
                        }
                    } else {
                        showTextField();
                    }
                } else {
                    // Leaving adding mode only closes the strip; the list was not changed, so it
                    // is not rebuilt.
                    adding.setColor(Color.WHITE);
                    hideTextField();
                }
            }
        });
        stage.addActor(adding);

        if (isFullList) {
            fillTableWithWords();
        } else {
            fillLettersDictionary(false);
            fillTableWithLetters();
        }

        // Added last so the menu panel is drawn above the list and the toolbar icons.
        stage.addActor(AppBase.menuPanel);
    }

    /**
     * Each word adds two rows: a label cell with a delete icon cell, then a 2-pixel divider
     * spanning both columns. The label cell is 0.9 of the table width minus half the icon height,
     * plus a 5% left pad.
     */
    void fillTableWithWords () {
        dictionaryTable.clearChildren();
        final String[] words = AppBase.instance.getWordsArray();
        for (int i = 0; i < words.length; i++) {
            LRALabel wordName = new LRALabel(words[i], AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.25f, Touchable.enabled, Align.left, dictionaryTable.getWidth() * 0.05f, 0, dictionaryTable.getWidth() * 0.95f, AppBase.height * 0.08f);
            dictionaryTable.add(wordName).size(dictionaryTable.getWidth() * 0.9f - AppBase.height * 0.04f, AppBase.height * 0.08f).padLeft(dictionaryTable.getWidth() * 0.05f).align(Align.center);
            Image delImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("del"));
            delImage.setColor(Color.GRAY);
            // The listener reads words, the array captured for this build, so the index names the
            // same word the row shows even if the stored dictionary changes.
            final int number = i;
            delImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_dic1") + words[number] + AppBase.languagesManager.getString("dialog_delete_dic2"), AppBase.languagesManager.getString("yes"), new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // After deleting, the list is rebuilt from a new getWordsArray so the
                            // removed row disappears.
                            AppBase.instance.deleteWord(words[number]);
                            dictionaryTable.clearChildren();
                            fillTableWithWords();
                        }
                    }
                        , AppBase.languagesManager.getString("no"), null));
                }
            });
            dictionaryTable.add(delImage).size(AppBase.height * 0.08f).padRight(dictionaryTable.getWidth() * 0.03f).padBottom(0);
            dictionaryTable.row();
            Image whiteImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
            whiteImage.setColor(Colors.shadow);
            dictionaryTable.add(whiteImage).size(dictionaryTable.getWidth(), 2).colspan(2);
            dictionaryTable.row();
        }
    }

    /**
     * Each letter gets a header group with a centred letter label and a collapse or expand icon,
     * then a 2-pixel divider. Only for expanded letters are word rows added below, 0.06 of the
     * screen height tall with 1-pixel dividers. A toggle or delete rebuilds the whole table.
     */
    void fillTableWithLetters() {
        dictionaryTable.clearChildren();

        // lettersDictionary stays null until fillLettersDictionary first runs; in that case the
        // table is left empty.
        if (lettersDictionary != null) {
            // names() is null when the dictionary has no words
            final JSONArray letters = lettersDictionary.names();

            for (int j = 0; letters != null && j < letters.length(); j++) {
                Group collapseGroup = new Group();
                collapseGroup.setBounds(0, 0, dictionaryTable.getWidth(), AppBase.height * 0.08f);

                LRALabel letterName = new LRALabel(letters.getString(j), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.35f, Touchable.enabled, Align.center, dictionaryTable.getWidth() * 0.05f, 0, dictionaryTable.getWidth() * 0.95f, AppBase.height * 0.08f);
                collapseGroup.addActor(letterName);

                final Image expand = new Image(isCollapsed.get(letters.getString(j)) ? AppBase.appController.getObjectsAtlas().findRegion("expand") : AppBase.appController.getObjectsAtlas().findRegion("collapse"));
                expand.setColor(Color.GRAY);
                // The icon is 0.04 of the screen height square and sits 0.02 up inside the
                // 0.08-tall header, which centres it vertically, with a 3% right margin.
                expand.setBounds(collapseGroup.getWidth() - AppBase.height * 0.04f - dictionaryTable.getWidth() * 0.03f, AppBase.height * 0.02f, AppBase.height * 0.04f, AppBase.height * 0.04f);
                collapseGroup.addActor(expand);

                dictionaryTable.add(collapseGroup).height(collapseGroup.getHeight()).colspan(2);
                dictionaryTable.row();

                final int number = j;
                // The listener is on the icon only, so touching elsewhere on the header does not
                // toggle the section.
                expand.addCaptureListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Flips the letter's state and rebuilds the table, which creates new icons
                        // from isCollapsed.
                        if (isCollapsed.get(letters.getString(number))) {
                            expand.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("collapse")));
                            isCollapsed.put(letters.getString(number), false);
                        } else {
                            expand.setDrawable(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("expand")));
                            isCollapsed.put(letters.getString(number), true);
                        }
                        fillTableWithLetters();
                        return true;
                    }
                });

                Image whiteImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                whiteImage.setColor(Colors.shadow);
                dictionaryTable.add(whiteImage).size(dictionaryTable.getWidth(), 2).colspan(2);
                dictionaryTable.row();

                // Word rows are built only for expanded letters; collapsed ones show just the
                // header and divider.
                if (!isCollapsed.get(letters.getString(j))) {
                    final JSONArray words = lettersDictionary.getJSONArray(letters.getString(j));
                    for (int i = 0; i < words.length(); i++) {
                        LRALabel wordName = new LRALabel(words.getString(i), AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.2f, Touchable.enabled, Align.left, dictionaryTable.getWidth() * 0.05f, 0, dictionaryTable.getWidth() * 0.95f, AppBase.height * 0.06f);
                        dictionaryTable.add(wordName).size(dictionaryTable.getWidth() * 0.9f - AppBase.height * 0.04f, AppBase.height * 0.06f).padLeft(dictionaryTable.getWidth() * 0.05f).align(Align.center);
                        Image delImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("del"));
                        delImage.setColor(Color.GRAY);
                        final int number2 = i;
                        delImage.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_dic1") + words.getString(number2) + AppBase.languagesManager.getString("dialog_delete_dic2"), AppBase.languagesManager.getString("yes"), new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        AppBase.instance.deleteWord(words.getString(number2));
                                        dictionaryTable.clearChildren();
                                        // Rebuilding with saveState true keeps the letters that
                                        // were open still expanded after the word is removed.
                                        fillLettersDictionary(true);
                                        fillTableWithLetters();
                                    }
                                }
                                        , AppBase.languagesManager.getString("no"), null));
                            }
                        });
                        dictionaryTable.add(delImage).size(AppBase.height * 0.06f).padRight(dictionaryTable.getWidth() * 0.03f);
                        dictionaryTable.row();
                        whiteImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                        whiteImage.setColor(Colors.shadow);
                        dictionaryTable.add(whiteImage).size(dictionaryTable.getWidth(), 1).colspan(2);
                        dictionaryTable.row();
                    }
                }
            }
        }
    }

    /**
     * Rows look like the flat list but come from getSuitable for the query. Null entries in the
     * returned array are skipped, so it may hold fewer words than its length.
     */
    void fillTableWithSearch(final String query) {
        dictionaryTable.clearChildren();
        final String[] words = AppBase.instance.getSuitable(query, 100);
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                LRALabel wordName = new LRALabel(words[i], AppBase.appController.getLabelStyle("MainFont", Colors.ingredientName), 0.25f, Touchable.enabled, Align.left, dictionaryTable.getWidth() * 0.05f, 0, dictionaryTable.getWidth() * 0.95f, AppBase.height * 0.08f);
                dictionaryTable.add(wordName).size(dictionaryTable.getWidth() * 0.9f - AppBase.height * 0.04f, AppBase.height * 0.08f).padLeft(dictionaryTable.getWidth() * 0.05f).align(Align.center);
                Image delImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("del"));
                delImage.setColor(Color.GRAY);
                final int number = i;
                delImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AppBase.stage.addActor(new ConfirmDialog(AppBase.languagesManager.getString("dialog_delete_dic1") + words[number] + AppBase.languagesManager.getString("dialog_delete_dic2"), AppBase.languagesManager.getString("yes"), new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                AppBase.instance.deleteWord(words[number]);
                                dictionaryTable.clearChildren();
                                // Deleting reruns the same query, so the results drop the removed
                                // word and stay in search view.
                                fillTableWithSearch(query);
                            }
                        }
                                , AppBase.languagesManager.getString("no"), null));
                    }
                });
                dictionaryTable.add(delImage).size(AppBase.height * 0.08f).padRight(dictionaryTable.getWidth() * 0.03f).padBottom(0);
                dictionaryTable.row();
                Image whiteImage = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
                whiteImage.setColor(Colors.shadow);
                dictionaryTable.add(whiteImage).size(dictionaryTable.getWidth(), 2).colspan(2);
                dictionaryTable.row();
            }
        }
    }

    /**
     * Builds the input strip directly under the title, 0.08 of the screen height tall, with a
     * shadow background, a right-aligned field over 85% of the width, and an OK button from 86% to
     * 99% of the width. It takes keyboard focus, opens the on-screen keyboard and shrinks the
     * scroll pane.
     */
    void showTextField () {
        textFieldGroup = new Group();
        textFieldGroup.setBounds(0, title.getY() - AppBase.height * 0.08f, AppBase.width, AppBase.height * 0.08f);

        Image fon = new Image(AppBase.appController.getObjectsAtlas().findRegion("white"));
        fon.setBounds(0, 0, textFieldGroup.getWidth(), textFieldGroup.getHeight());
        fon.setColor(Colors.shadow);
        textFieldGroup.addActor(fon);

        // Style with the TextFieldFont font, white text and a cursor drawable, but no selection or
        // background drawable.
        textField = new TextField("", new TextField.TextFieldStyle(AppBase.fontsController.getFont("TextFieldFont"), Color.WHITE, new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("cursor")), null, null));
        textField.setBounds(0, 0, textFieldGroup.getWidth() * 0.85f, textFieldGroup.getHeight());
        textField.setAlignment(Align.right);
        textField.setColor(Color.GRAY);
        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Results refresh on every keystroke in search mode, and clearing the text brings
                // the normal list back. In adding mode typing leaves the list alone.
                if (isSearch) {
                    if (textField.getText().isEmpty()) {
                        if (isFullList) {
                            fillTableWithWords();
                        } else {
                            fillLettersDictionary(false);
                            fillTableWithLetters();
                        }
                    } else {
                        fillTableWithSearch(textField.getText());
                    }
                }
            }
        });
        textFieldGroup.addActor(textField);

        stage.addActor(textFieldGroup);

        Button ok = new Button(new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_up")), new TextureRegionDrawable(AppBase.appController.getObjectsAtlas().findRegion("btn_down")));
        ok.setBounds(textFieldGroup.getWidth() * 0.86f, textFieldGroup.getHeight() * 0.05f, textFieldGroup.getWidth() * 0.13f, textFieldGroup.getHeight() * 0.90f);
        textFieldGroup.addActor(ok);

        LRALabel okLabel = new LRALabel(AppBase.languagesManager.getString("ok"), AppBase.appController.getLabelStyle("MainFont", Color.GRAY), 0.14f, Touchable.disabled, Align.center, ok.getX(), ok.getY(), ok.getWidth(), ok.getHeight());
        textFieldGroup.addActor(okLabel);

        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Empty text does nothing in either mode. In search mode the strip stays open
                // after the results are shown; only the keyboard closes.
                if (isSearch && !textField.getText().isEmpty()) {
                    fillTableWithSearch(textField.getText());
                    stage.setKeyboardFocus(null);
                    textField.getOnscreenKeyboard().show(false);
                } else if (isAdding && !textField.getText().isEmpty()) {
                    stage.setKeyboardFocus(null);
                    textField.getOnscreenKeyboard().show(false);
                    // The word is saved before the list is rebuilt, so the new row appears in the
                    // rebuild below.
                    AppBase.instance.saveWord(textField.getText());
                    hideTextField();
                    adding.setColor(Color.WHITE);
                    isAdding = false;
                    if (isFullList) {
                        fillTableWithWords();
                    } else {
                        // saveState true keeps open letters expanded, and the new word's letter
                        // shows collapsed if it is new.
                        fillLettersDictionary(true);
                        fillTableWithLetters();
                    }
                }
            }
        });

        stage.setKeyboardFocus(textField);
        textField.getOnscreenKeyboard().show(true);

        // Shrinks the list by the field's height so rows don't sit under it, and keeps it above
        // the ad strip. For example, 1920 - 160 title - 154 field - 0 ads gives 1606.
        scrollPane.setBounds(0, AppBase.adsHeight, AppBase.width, AppBase.height - title.getHeight() - textFieldGroup.getHeight() - AppBase.adsHeight);
        dictionaryTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
    }

    /**
     * Does nothing when no strip is shown, so handlers call it without checking the mode first.
     */
    public void hideTextField () {
        if (textFieldGroup != null) {
            textFieldGroup.clear();
            textFieldGroup.remove();
            textFieldGroup = null;

            stage.setKeyboardFocus(null);
            textField.getOnscreenKeyboard().show(false);

            // Restores the pane to the full height between the ad strip and the title, the same
            // bounds update sets.
            scrollPane.setBounds(0, AppBase.adsHeight, AppBase.width, AppBase.height - title.getHeight() - AppBase.adsHeight);
            dictionaryTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        }
    }

    public void render (float delta) {
        // Clears to white before drawing; the stretched background image covers the screen on top
        // of this.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * The new size is not read here; the layout reads AppBase.width and AppBase.height while show
     * rebuilds the screen.
     */
    public void resize (int width, int height) {
        hide();
        show();
    }

    public void update () {
        // Keeps the list clear of the ad strip at the bottom; the height leaves room for the title
        // at the top.
        scrollPane.setHeight(AppBase.height - title.getHeight() - AppBase.adsHeight);
        scrollPane.setY(AppBase.adsHeight);
    }

    public void pause () {}
    public void resume() {}
    public void dispose() {}
    /**
     * Disposes the stage created in show; the next show creates a new one.
     */
    public void hide() { stage.dispose(); }
}
