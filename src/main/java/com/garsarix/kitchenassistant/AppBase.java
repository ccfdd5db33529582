/*
 * Runs the libGDX application. create loads the background texture, fonts, texture atlas and
 * preferences, picks the interface language, loads the product word list and opens the screen
 * chosen by the START value given to the constructor. Most shared objects are public static
 * fields, so other classes reach the controllers, stage, title, menu panel and screen size through
 * AppBase or through instance. The word list is held twice: as the sorted wordsArray in memory and
 * as the newline-joined WORDS_ARRAY preference. saveWord, deleteWord and updateLanguage rewrite
 * both copies.
 */
package com.garsarix.kitchenassistant;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.controllers.AppController;
import com.garsarix.kitchenassistant.controllers.FontsController;
import com.garsarix.kitchenassistant.controllers.TimersController;
import com.garsarix.kitchenassistant.objects.MenuPanel;
import com.garsarix.kitchenassistant.objects.Title;
import com.garsarix.kitchenassistant.screens.DictionaryScreen;
import com.garsarix.kitchenassistant.screens.HelpScreen;
import com.garsarix.kitchenassistant.screens.RecountScreen;
import com.garsarix.kitchenassistant.screens.SavedScreen;
import com.garsarix.kitchenassistant.screens.SettingsScreen;
import com.garsarix.kitchenassistant.screens.TimersScreen;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class AppBase extends Game { //основной класс приложения

    /**
     * Read at the end of create: the ads consent check runs only while this is false.
     */
    public static boolean isAdsDisabled = false; //отключена ли реклама

    String[] wordsArray; //все слова, отсортированные по алфавиту

    public static NativeFeatures nativeFeatures; //обьект для нативного кода
    public static AppController appController;
    public static TimersController timersController;
    public static FontsController fontsController;
    public static LanguagesManager languagesManager;
    /**
     * Passed to the chosen screen's constructor for RECIPE and SETTINGS; the other start values
     * ignore it.
     */
    JSONObject startParams;
    START start; //какой экран запускаем
    public static AppBase instance; //текущий экземпляр приложения
    public static String TAG = "GARSARIX";

    public static Music music;
    /**
     * Disposed in pause and replaced in resume, so code that keeps this reference across a pause
     * holds a disposed texture and must read the field again.
     */
    public static Texture backgroundTexture;
    public static Stage stage;
    public static int width, height; //ширина и высота приложения (экрана)
    public static Title title;
    public static MenuPanel menuPanel;
    public static int adsHeight;

    /**
     * create builds only the screen it opens here, and the other fields stay null until assigned.
     * update compares each field with the current screen, and equals with a null argument just
     * returns false.
     */
    public SavedScreen savedScreen;
    public DictionaryScreen dictionaryScreen;
    public SettingsScreen settingsScreen;
    public TimersScreen timersScreen;
    public HelpScreen helpScreen;
    public RecountScreen recountScreen;

    public enum START { //из чего выбираем при запуске
        NULL, RECIPE, COOK_BOOK, SETTINGS, TIMERS
    }

    /**
     * Only stores its arguments. No libGDX object is created until create runs, and create reads
     * start and startParams.
     */
    public AppBase(NativeFeatures nativeFeatures, AppBase.START start, JSONObject startParams){
        AppBase.nativeFeatures = nativeFeatures;
        this.start = start;
        this.startParams = startParams;
    }

    @Override
    public void create() //установка, когда при запуске создали обьект appBase
    {
        // The running listener is this object, so instance refers to this; static access through
        // instance works only after create.
        instance = (AppBase) Gdx.app.getApplicationListener();

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        // The true argument makes libGDX generate mipmaps, which the MipMap minification filter
        // needs.
        backgroundTexture = new Texture(Gdx.files.internal("textures/background1.png"), true);
        backgroundTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);

        fontsController = new FontsController();
        appController = new AppController(); //задаем appController и загружаем сохранения
        appController.setObjectsAtlas(new TextureAtlas(Gdx.files.internal("texture_packs/objects.atlas"))); //тут подгружаем архив и берем отттуда кнопки
        // Preferences must be set here, before any getGamePreferenses call below.
        appController.setGamePreferenses(Gdx.app.getPreferences("KA_GARSARIX"));
        languagesManager = LanguagesManager.getInstance();

        // Russian is the starting point. A stored LANGUAGE wins. A stored word list without
        // LANGUAGE keeps Russian and records it. Otherwise the default locale's first two
        // characters are tried, and if setLanguage refuses them, the fallback is Russian or
        // English.
        languagesManager.setLanguage("ru");
        if(appController.getGamePreferenses().contains("LANGUAGE")){
            languagesManager.setLanguage(appController.getGamePreferenses().getString("LANGUAGE"));
        } else {
            if(appController.getGamePreferenses().contains("WORDS_ARRAY")){
                appController.getGamePreferenses().putString("LANGUAGE", "ru").flush();
            } else {
                // LANGUAGE is absent on this path, so getString returns the locale prefix, e.g. en
                // from en_US. setLanguage's boolean result decides whether that prefix is stored.
                if(languagesManager.setLanguage(appController.getGamePreferenses().getString("LANGUAGE", Locale.getDefault().toString().substring(0,2)))){
                    appController.getGamePreferenses().putString("LANGUAGE", Locale.getDefault().toString().substring(0,2)).flush();
                } else {
                    String locale = Locale.getDefault().toString().toLowerCase();
                    // A substring test on the whole lowercased locale string: uk_UA contains ua
                    // and gets ru, while fr_FR gets en.
                    if(locale.contains("by") || locale.contains("kg") || locale.contains("kz") || locale.contains("md") || locale.contains("ua")){
                        languagesManager.setLanguage("ru");
                        appController.getGamePreferenses().putString("LANGUAGE", "ru").flush();
                    } else {
                        languagesManager.setLanguage("en");
                        appController.getGamePreferenses().putString("LANGUAGE", "en").flush();
                    }
                }
            }
        }
        //Получаем WORDS_ARRAY
        String storedWordsArray = appController.getGamePreferenses().getString("WORDS_ARRAY", "");
        // On the first run the product file for the current language is copied into WORDS_ARRAY.
        // The stored text keeps the file's line order; only the in-memory copy is sorted.
        if(storedWordsArray.isEmpty()) { //если сохранения нет
            String products = Gdx.files.internal("products_" + languagesManager.getLanguage() + ".txt").readString();
            // The regex splits on both LF and CRLF, so lines do not keep a trailing carriage
            // return.
            wordsArray = products.split("\\r?\\n"); //задаем его
            Arrays.sort(wordsArray);
            appController.getGamePreferenses().putString("WORDS_ARRAY", products).flush();
        } else { //в обратном случае
            wordsArray = storedWordsArray.split("\\r?\\n");
            Arrays.sort(wordsArray);
        }

        timersController = new TimersController(); //инициализация контроллера таймеров
        menuPanel = new MenuPanel();
        title = new Title("Title", appController.getLabelStyle("MainFont", Colors.titleText), Color.WHITE);

        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/ring.ogg"));

        // Active timers are restored before any screen is shown, and the periodic update starts
        // only when at least one is active.
        timersController.checkActiveTimers();
        if(timersController.getActiveNum() > 0) timersController.startTimersUpdate();

        // COOK_BOOK sets no screen, so render clears the frame to white until a screen is set.
        switch (start){ //что запускаем
            case NULL:
                recountScreen = new RecountScreen();
                setScreen(recountScreen);
                break;
            case RECIPE:
                recountScreen = new RecountScreen(startParams);
                setScreen(recountScreen);
                break;

            case COOK_BOOK:
                break;
            case SETTINGS:
                settingsScreen =  new SettingsScreen(startParams);
                setScreen(settingsScreen);
                menuPanel.setChoosedElement(MenuPanel.MENU.SETTINGS);
                break;
            case TIMERS:
                timersScreen = new TimersScreen();
                setScreen(timersScreen);
                menuPanel.setChoosedElement(MenuPanel.MENU.TIMERS);
                break;
        }

        // A missing key reads as true, meaning a first start, so the consent check is skipped on
        // that run.
        if(!appController.getGamePreferenses().getBoolean("IS_FIRST_START_V11", true)) { //если это не первый запуск, проверяем согласие на рекламу
            if(!isAdsDisabled){
                nativeFeatures.checkForConsent();
            }
        }
    }

    @Override
    public void render() //вызов на каждом такте отрисовки
    {
        // With no screen, super.render has nothing to draw, so the frame is cleared to opaque
        // white instead.
        if(getScreen() != null)
            super.render();
        else {
            Gdx.gl.glClearColor(1,1,1,1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The background texture is released while the app is paused and rebuilt in resume with
        // the same settings as in create.
        backgroundTexture.dispose();
    }

    @Override
    public void resume() {
        super.resume();
        backgroundTexture = new Texture(Gdx.files.internal("textures/background1.png"), true);
        backgroundTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);

        // Runs hide and then show on the current screen, so it goes through those steps again
        // after the old texture was disposed and the new one was loaded.
        if(getScreen() != null){
            getScreen().hide();
            getScreen().show();
        }
    }

    @Override
    public void dispose() {
        // Stops the timer updates first, then frees the texture, music and atlas that create
        // allocated.
        timersController.stopTimersUpdate();
        backgroundTexture.dispose();
        music.dispose();
        appController.getObjectsAtlas().dispose();
    }

    @Override
    public void resize (int width, int height) { //когда меняют размер окна - перестраиваем меню и заголовок
        // The static size is updated first, so the menu panel and title rebuilt below see the new
        // values if they read AppBase.width and height. The selected menu entry is carried over to
        // the new panel.
        AppBase.width = width;
        AppBase.height = height;

        MenuPanel.MENU choosedElement = menuPanel.getChoosedElement();
        menuPanel = new MenuPanel();
        menuPanel.setChoosedElement(choosedElement);

        title.update();

        // The new size reaches the current screen last, after the menu and title have been
        // rebuilt.
        super.resize(width, height);
    }

    /**
     * Calls update on whichever screen field is the current screen, then lets the menu panel
     * recompute its height and its disable-ads element.
     */
    public void update(){
        if(getScreen() != null) {
            if(getScreen().equals(recountScreen)){
                recountScreen.update();
            }
            if(getScreen().equals(dictionaryScreen)){
                dictionaryScreen.update();
            }
            if(getScreen().equals(savedScreen))
                savedScreen.update();
            if(getScreen().equals(settingsScreen))
                settingsScreen.update();
            if(getScreen().equals(timersScreen))
                timersScreen.update();
            if(getScreen().equals(helpScreen))
                helpScreen.update();
        }

        if(menuPanel != null){
            menuPanel.updateHeight();
            menuPanel.removeDisableAds();
        }
    }

    private Group infoGroup;
    private LRALabel infoLabel, infoLabelShadow;
    /**
     * Builds the banner once and reuses it. The group is 17.5% of the screen tall and starts just
     * above the top edge at y = height. It holds a tinted background, a shadowed '!' in the left
     * 15%, and wrapping text labels in the right 85%. Needs stage to be set, and the group keeps
     * its first-call size after a resize.
     */
    public void showInfoLabel(String text){
        if(infoGroup == null){
            infoGroup = new Group();
            infoGroup.setBounds(0, height, width, height * 0.175f);
            Image background = new Image(appController.getObjectsAtlas().findRegion("white"));
            background.setBounds(0, 0, infoGroup.getWidth(), infoGroup.getHeight());
            background.setColor(Colors.infoGroup);
            infoGroup.addActor(background);

            // The shadow label is added first and offset 2 right and 2 down, so the main label
            // added next draws over it.
            LRALabel infoLabelTemp = new LRALabel("!", appController.getLabelStyle("MainFont", Colors.infoLabelShadow), 0.5f, Touchable.disabled, Align.center, 2f, -2f, infoGroup.getWidth() * 0.15f, infoGroup.getHeight());
            infoGroup.addActor(infoLabelTemp);
            infoLabelTemp = new LRALabel("!", appController.getLabelStyle("MainFont", Colors.infoLabel), 0.5f, Touchable.disabled, Align.center, 0f, 0f, infoGroup.getWidth() * 0.15f, infoGroup.getHeight());
            infoGroup.addActor(infoLabelTemp);

            infoLabel = new LRALabel("", appController.getLabelStyle("MainFont", Colors.infoLabel), 0.27f, Touchable.disabled, Align.center, infoGroup.getWidth() * 0.15f, 0f, infoGroup.getWidth() * 0.85f, infoGroup.getHeight());
            infoLabel.setWrap(true);
            infoLabelShadow = new LRALabel("", appController.getLabelStyle("MainFont", Colors.infoLabelShadow), 0.27f, Touchable.disabled, Align.center, infoGroup.getWidth() * 0.15f + 2,-2f, infoGroup.getWidth() * 0.85f, infoGroup.getHeight());
            infoLabelShadow.setWrap(true);
        }

        // clearActions cancels a slide still running from an earlier call, so a new message
        // restarts the animation from wherever the group is.
        infoGroup.clearActions();
        infoLabelShadow.setText(text);
        infoLabel.setText(text);
        // In scene2d, adding an actor that already has a parent moves it to the end of the child
        // list, which keeps the text labels above the background on every call.
        infoGroup.addActor(infoLabelShadow);
        infoGroup.addActor(infoLabel);
        stage.addActor(infoGroup);
        // A large z-index moves the group to the end of the stage's root children, so it draws
        // over the other actors.
        infoGroup.setZIndex(1000);

        // Slides down by 17.5% of the height in 0.3 s, so its top meets the screen top (0.825 +
        // 0.175 = 1). It holds for 1.5 s, then slides back out.
        infoGroup.addAction(Actions.sequence(Actions.moveTo(0, height * 0.825f, 0.3f),
                Actions.delay(1.5f), Actions.moveTo(0, height, 0.3f)));
    }

    /**
     * Matching is a case-insensitive prefix test, and results come in wordsArray's sorted order.
     * The array always has length count, with unused slots null. Example: 'mi', count 3, words
     * [Milk, Mint, Rice] gives [Milk, Mint, null]. An empty sequence gives all nulls.
     */
    public String[] getSuitable(String sequence, int count) { //возвращает до count слов, начинающихся с sequence
        String[] result = new String[count];
        int notNullCount = 0;

        if(!sequence.isEmpty()){
            for (int i = 0; i < wordsArray.length && notNullCount < count; i++) {
                // The length check keeps substring from throwing on words shorter than sequence.
                if (wordsArray[i].length() >= sequence.length() && wordsArray[i].toLowerCase().substring(0, sequence.length()).equals(sequence.toLowerCase())){
                    result[notNullCount] = wordsArray[i];
                    notNullCount++;
                }
            }
        }

        return result;
    }

    /**
     * Does nothing if any entry equals the word ignoring case. Otherwise the word is appended to
     * the stored WORDS_ARRAY text, not to wordsArray. The preference keeps insertion order, while
     * the in-memory array is re-split and sorted.
     */
    public void saveWord(String word){
        boolean exists = false;
        for(int i = 0; i < wordsArray.length; i++) {
            if(wordsArray[i].toLowerCase().equals(word.toLowerCase())) {
                exists = true;
            }
        }

        if(!exists){ //если такого слова нет, то задаем новый массив и записываем его в последнее сохранение
            String storedWordsArray = appController.getGamePreferenses().getString("WORDS_ARRAY", "");
            String products = storedWordsArray + ("\n" + word);
            wordsArray = products.split("\\r?\\n");
            Arrays.sort(wordsArray);
            appController.getGamePreferenses().putString("WORDS_ARRAY", products).flush();
        }
    }

    /**
     * Unlike saveWord, the match is case-sensitive and drops every equal entry. The stored text is
     * rebuilt from the sorted wordsArray, so it becomes sorted. If nothing is left, splitting the
     * empty string gives one empty element.
     */
    public void deleteWord(String word){ //аналогично предыдущей, но удаляет элемент
        String result = "";
        for(int i = 0; i < wordsArray.length; i++) {
            if (!word.equals(wordsArray[i])) {
                result += (result.isEmpty() ? "" : "\n") + wordsArray[i];
            }
        }

        wordsArray = result.split("\\r?\\n");
        Arrays.sort(wordsArray);
        appController.getGamePreferenses().putString("WORDS_ARRAY", result).flush();
    }

    /**
     * Accepts an int, anything Float.parseFloat takes (such as 1e3 or 2.5f), a fraction a/b with
     * int parts and b not zero, or a mixed number 'w a/b'. Example '1 1/2': both number parses
     * fail, and parseInt('1 1') throws in the fraction branch. The space branch then parses 1, 1
     * and 2 and returns true. '3/0' returns false.
     */
    public boolean isStringValid(String s) { //проверка коректности ввода (если введенная строка может быть перекодированна)
        try{
            int d = Integer.parseInt(s);
        } catch(NumberFormatException nfe) {
            try {
                float d = Float.parseFloat(s);
            } catch (NumberFormatException nfe2) {
                if (s.contains("/")) {
                    try {
                        String[] temp = s.split("/");
                        int x = Integer.parseInt(temp[0]);
                        int y = Integer.parseInt(temp[1]);

                        // Both parts are parsed before the length check, so '1/2/3' parses 1 and 2
                        // but fails here because split gave three parts.
                        if (temp.length == 2 && y != 0) {
                            return true;
                        }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe3) {
                    }
                    if(s.contains(" ")) { //если дробь смешанная
                        String[] temp = s.split(" ");
                        if (temp.length > 1 && temp[1].contains("/")){
                            try {
                                int x = Integer.parseInt(temp[0]);
                                temp = temp[1].split("/");
                                x = Integer.parseInt(temp[0]);
                                int y = Integer.parseInt(temp[1]);

                                if (temp.length == 2 && y != 0) {
                                    return true;
                                }
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe3) {
                            }
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    public String[] getWordsArray(){
        return wordsArray;
    }

    /**
     * Refreshes the title and menu texts for the new language, rebuilds the word list, then runs
     * hide and show on the current screen.
     */
    public void updateLanguage() {
        title.updateLanguage();
        menuPanel.updateLanguage();

        String storedWordsArray = appController.getGamePreferenses().getString("WORDS_ARRAY", "");
        if(storedWordsArray.isEmpty()){ //если сохранения нет, взять из файла и записать значения
            String products = Gdx.files.internal("products_" + languagesManager.getLanguage() + ".txt").readString();
            wordsArray = products.split("\\r?\\n");
            Arrays.sort(wordsArray);
            appController.getGamePreferenses().putString("WORDS_ARRAY", products).flush();
        } else { //иначе
            // The merged list is stored as WORDS_ARRAY, so saveWord and the next start read it.
            String products = Gdx.files.internal("products_" + languagesManager.getLanguage() + ".txt").readString();
            String[] productsArray = products.split("\\r?\\n"); //получаем настоящий массив

            String[] savedArray = storedWordsArray.split("\\r?\\n"); //сохраненные слова
            // Sized for the case where no saved word is dropped; addedElements counts the saved
            // words actually copied.
            String mergedArray[] = new String[productsArray.length + savedArray.length];

            for(int i = 0; i < productsArray.length; i++){
                mergedArray[i] = productsArray[i];
            }

            int addedElements = 0;
            for(int i = 0; i < savedArray.length; i++){
                // A saved word equal to a product line is left out of the merge.
                if(!Arrays.asList(productsArray).contains(savedArray[i])){
                    mergedArray[productsArray.length + addedElements] = savedArray[i];
                    addedElements++;
                }
            }

            // Trims the array to the product lines plus the kept saved words. Stored lines include
            // the product lines of the earlier language, so those not found in the new file stay
            // in the list.
            wordsArray = new String[addedElements + productsArray.length];
            for(int i = 0; i < productsArray.length + addedElements; i++){
                wordsArray[i] = mergedArray[i];
            }
            // The join happens before the sort. The stored text holds the new file's lines in
            // order, followed by the kept saved words, while wordsArray ends up sorted.
            appController.getGamePreferenses().putString("WORDS_ARRAY", String.join("\n", wordsArray)).flush();
            Arrays.sort(wordsArray);
        }

        if(getScreen() != null){
            getScreen().hide();
            getScreen().show();
        }
    }
}
