/*
 * Holds fixed lists of drawable banner images and the app's section entries, and picks banners by
 * section type or at random. The static arrays group drawables by theme.
 * getAppRandomImageResourcesByType maps a type string to one of those arrays, and getRandomImageId
 * draws one entry from the combined array. Rubrique is a plain holder for a section's code, labels
 * and two drawable ids. getAppRubriques builds the fixed list of them, which needs an
 * AppLocalContent instance because Rubrique is an inner class.
 */
package net.dortato.zainmalonga.hrm.view_model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.dortato.zainmalonga.hrm.R;

public class AppLocalContent {

    /**
     * These public static arrays are not final. Any caller can replace them or change their
     * contents, and the change is seen app-wide.
     */
    public static int[] appRandomImageResources = {
            R.drawable.hrm_banner_resto_01,
            R.drawable.hrm_banner_shopping_01,
            R.drawable.hrm_banner_mboka02,
            R.drawable.hrm_banner_auto_01,
            R.drawable.hrm_banner_immo_01,
            R.drawable.hrm_banner_mboka03,
            R.drawable.hrm_banner_resto_02,
            R.drawable.hrm_banner_shopping_02,
            R.drawable.hrm_banner_mboka04,
            R.drawable.hrm_banner_auto_02,
            R.drawable.hrm_banner_immo_02,
            R.drawable.hrm_banner_mboka05,
            R.drawable.hrm_banner_resto_03,
            R.drawable.hrm_banner_shopping_03,
            R.drawable.hrm_banner_mboka06,
            R.drawable.hrm_banner_auto_03,
            R.drawable.hrm_banner_mboka01,
            R.drawable.hrm_banner_immo_03,
            R.drawable.hrm_banner_mboka07
    };

    public static int[] appRandomImageResourcesGaz = {
            R.drawable.hrm_banner_gaz01,
            R.drawable.hrm_banner_gaz02,
            R.drawable.hrm_banner_gaz03
    };

    public static int[] appRandomImageResourcesShopping = {
            R.drawable.hrm_banner_shopping_01,
            R.drawable.hrm_banner_shopping_02,
            R.drawable.hrm_banner_shopping_03
    };

    public static int[] appRandomImageResourcesResto = {
            R.drawable.hrm_banner_resto_01,
            R.drawable.hrm_banner_resto_02,
            R.drawable.hrm_banner_resto_03,
    };

    public static int[] appRandomImageResourcesMboka = {
            R.drawable.hrm_banner_mboka01,
            R.drawable.hrm_banner_mboka02,
            R.drawable.hrm_banner_mboka03,
            R.drawable.hrm_banner_mboka04,
            R.drawable.hrm_banner_mboka05,
            R.drawable.hrm_banner_mboka07,
            R.drawable.hrm_banner_mboka08,
            R.drawable.hrm_banner_mboka09
    };

    public static int[] appRandomImageResourcesImmo = {
            R.drawable.hrm_banner_immo_01,
            R.drawable.hrm_banner_immo_02,
            R.drawable.hrm_banner_immo_03
    };

    public static int[] appRandomImageResourcesAuto = {
            R.drawable.hrm_banner_auto_01,
            R.drawable.hrm_banner_auto_02,
            R.drawable.hrm_banner_auto_03,
    };

    public static int[] appRandomImageResourcesAnnuaire = {
            R.drawable.hrm_banner_annuaire01,
            R.drawable.hrm_banner_annuaire02
    };

    /**
     * This is a non-static inner class, so creating one outside this class needs an
     * AppLocalContent instance, written as outerInstance.new Rubrique(...). Each Rubrique also
     * keeps a reference to that instance.
     */
    public class Rubrique{
        private String code;
        private String name;
        private String description;
        private int imageResourceId;
        private int iconResourceId;

        /**
         * imageResourceId and iconResourceId are drawable ids, as getAppRubriques passes them. No
         * check is made that they are valid.
         */
        public Rubrique(String code, String name, String description, int imageResourceId, int iconResourceId) {
            this.code = code;
            this.name = name;
            this.description = description;
            this.imageResourceId = imageResourceId;
            this.iconResourceId = iconResourceId;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public int getIconResourceId() {
            return iconResourceId;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconResourceId(int iconResourceId) {
            this.iconResourceId = iconResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "Shopping" or "annonces" matches nothing
     * and falls through to the shopping array. A null type throws NullPointerException at the
     * first equals. The returned array is the shared static one, not a copy, so changing it
     * changes it for every caller.
     */
    public static int[] getAppRandomImageResourcesByType(String type){

        if(type.equals("shopping")){
            return appRandomImageResourcesShopping;
        }else if(type.equals("resto")){
            return appRandomImageResourcesResto;
        }else if(type.equals("mboka")){
            return appRandomImageResourcesMboka;
        }else if(type.equals("immo")){
            return appRandomImageResourcesImmo;
        }else if(type.equals("auto")){
            return appRandomImageResourcesAuto;
        }else if (type.equals("gas")) {
            return appRandomImageResourcesGaz;
        }else if (type.equals("annuaire")) {
            return appRandomImageResourcesAnnuaire;
        }

        return appRandomImageResourcesShopping;
    }

    /**
     * nextInt(n) returns 0 to n-1. With min 0 and 19 entries the call is nextInt(19), giving an
     * index from 0 to 18, so every entry is reachable and the index never passes the end. An empty
     * array would make nextInt(0) throw IllegalArgumentException. A new Random is created on each
     * call.
     */
    public static int getRandomImageId(){
        int min = 0;
        int max = appRandomImageResources.length;
        Random random = new Random();
        int symbolIndex = random.nextInt(max + min) + min;
        return appRandomImageResources[symbolIndex];
    }

    /**
     * A new list and new Rubrique objects are built on every call, so callers may modify the
     * result without affecting later calls. Of the two codes, only "shopping" matches a case in
     * getAppRandomImageResourcesByType; "annonces" falls back to the shopping array there.
     */
    public List<Rubrique> getAppRubriques(){

        List<Rubrique> rubriques = new ArrayList<>();

        rubriques.add(new Rubrique("shopping", "PROFESSIONNELS", "Vente d'articles aux enchères", R.drawable.hrm_banner_shopping_03, R.drawable.logo_talo_moke));
        rubriques.add(new Rubrique("annonces", "PARTICULIERS", "Petites annonces entres particuliers", R.drawable.hrm_banner_annuaire01, R.drawable.logo_annonces_noki));

        return rubriques;
    }

}
