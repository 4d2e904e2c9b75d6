/*
 * Declares two Forge config specs and mirrors most of their values in public mutable static
 * runtime fields that other code reads and edits. The common spec holds the "laser" section. The
 * client spec holds visuals, eyeCalibration, pairEyeCalibration and startup. The static
 * initializer builds both specs and then fills the runtime fields with hardcoded defaults.
 * syncFromFile copies loaded config values into the runtime fields, and saveToFile writes them
 * back. Laser and normal-eye colors are normalized against COLOR_KEYS, with "red" as the fallback.
 * COLOR_NAMES supplies display names at matching indexes. The eye offset, glowing-eye, paint and
 * first-calibration values have no runtime mirror and are read from the spec directly.
 */
package com.lorlafen.laser.config;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class LaserConfig {
    /**
     * Each builder's push and pop calls nest the keys defined between them, so beamDamage sits
     * under the "laser" section and the eye offsets under "eyeCalibration".
     */
    public static final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;

    public static final ForgeConfigSpec.DoubleValue BEAM_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BEAM_KNOCKBACK;
    public static final ForgeConfigSpec.DoubleValue BEAM_LENGTH;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_POWER;
    public static final ForgeConfigSpec.BooleanValue BREAK_BEDROCK;
    public static final ForgeConfigSpec.BooleanValue FIRE_ON_HIT;
    public static final ForgeConfigSpec.BooleanValue TOGGLE_MODE;
    public static final ForgeConfigSpec.BooleanValue INFINITE_POWER;
    public static final ForgeConfigSpec.BooleanValue SOUND_ENABLED;
    public static final ForgeConfigSpec.BooleanValue VANILLA_BLOCK_PARTICLES;

    /**
     * The values from here down belong to CLIENT_SPEC; the ones above, except the builders and
     * specs, belong to COMMON_SPEC.
     */
    public static final ForgeConfigSpec.DoubleValue BEAM_THICKNESS;
    public static final ForgeConfigSpec.DoubleValue GLOW_INTENSITY;
    public static final ForgeConfigSpec.IntValue PARTICLE_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue VISUAL_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue AIM_ASSIST;
    public static final ForgeConfigSpec.IntValue AIM_LEVEL;
    public static final ForgeConfigSpec.ConfigValue<String> LASER_COLOR;
    public static final ForgeConfigSpec.DoubleValue EYE_OFFSET_X;
    public static final ForgeConfigSpec.DoubleValue EYE_OFFSET_Y;
    public static final ForgeConfigSpec.DoubleValue EYE_OFFSET_Z;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_OFFSET_X;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_OFFSET_Y;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_OFFSET_Z;
    public static final ForgeConfigSpec.BooleanValue GLOWING_EYES;
    public static final ForgeConfigSpec.DoubleValue EYE_LEFT_X;
    public static final ForgeConfigSpec.DoubleValue EYE_LEFT_Y;
    public static final ForgeConfigSpec.DoubleValue EYE_LEFT_Z;
    public static final ForgeConfigSpec.DoubleValue EYE_RIGHT_X;
    public static final ForgeConfigSpec.DoubleValue EYE_RIGHT_Y;
    public static final ForgeConfigSpec.DoubleValue EYE_RIGHT_Z;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_LEFT_X;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_LEFT_Y;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_LEFT_Z;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_RIGHT_X;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_RIGHT_Y;
    public static final ForgeConfigSpec.DoubleValue NORMAL_EYE_RIGHT_Z;
    public static final ForgeConfigSpec.ConfigValue<String> NORMAL_EYE_PAINT;
    public static final ForgeConfigSpec.ConfigValue<String> NORMAL_EYE_COLOR;
    public static final ForgeConfigSpec.BooleanValue FIRST_CALIBRATION_PENDING;

    /**
     * These fields are the working copy other code reads. They hold resetToDefault values until
     * syncFromFile runs. runtimeCooldown and runtimeSharpness have no config entry, and every
     * method here sets them to 0 and 100.
     */
    public static double runtimeDamage;
    public static double runtimeKnockback;
    public static double runtimeBeamLength;
    public static int runtimeCooldown;
    public static double runtimeExplosionPower;
    public static boolean runtimeBreakBedrock;
    public static boolean runtimeFireOnHit;
    public static boolean runtimeToggleMode;
    public static boolean runtimeInfinitePower;
    public static boolean runtimeSoundEnabled;
    public static double runtimeThickness;
    public static double runtimeGlowIntensity;
    public static int runtimeSharpness;
    public static int runtimeParticleIntensity;
    public static boolean runtimeVanillaBlockParticles;
    public static boolean runtimeVisualEffects;
    public static boolean runtimeAimAssist;
    public static int runtimeAimLevel;
    public static String runtimeColor;
    public static String runtimeNormalEyeColor;

    static {
        COMMON_BUILDER.push("laser");
        // defineInRange takes key, default, minimum and maximum. beamDamage defaults to 6.0 and is
        // held between 0.5 and 50.0.
        BEAM_DAMAGE = COMMON_BUILDER.comment("Lazer hasar çarpanı").defineInRange("beamDamage", 6.0D, 0.5D, 50.0D);
        BEAM_KNOCKBACK = COMMON_BUILDER.comment("Geri tepme kuvveti").defineInRange("beamKnockback", 3.0D, 0.0D, 20.0D);
        BEAM_LENGTH = COMMON_BUILDER.comment("Lazer menzili (blok)").defineInRange("beamLength", 80.0D, 10.0D, 256.0D);
        EXPLOSION_POWER = COMMON_BUILDER.comment("5 saniye aşırı ısınma sonrası güçlü patlama").defineInRange("explosionPower", 1.6D, 0.5D, 2.0D);
        BREAK_BEDROCK = COMMON_BUILDER.comment("Temel taş kırılabilsin mi?").define("breakBedrock", true);
        FIRE_ON_HIT = COMMON_BUILDER.comment("Vurulanlara ateş uygula").define("fireOnHit", false);
        TOGGLE_MODE = COMMON_BUILDER.comment("Basılı tut değil, toggle modu").define("toggleMode", true);
        INFINITE_POWER = COMMON_BUILDER.comment("Sonsuz güç (test modu)").define("infinitePower", false);
        SOUND_ENABLED = COMMON_BUILDER.comment("Ses efektleri aktif").define("soundEnabled", true);
        VANILLA_BLOCK_PARTICLES = COMMON_BUILDER.comment("Minecraft blok kırılma parçacıkları; lazer partiküllerinden bağımsız").define("vanillaBlockParticles", true);
        COMMON_BUILDER.pop();
        // build runs after the matching pop, so the spec is made only once the section is closed.
        COMMON_SPEC = COMMON_BUILDER.build();

        CLIENT_BUILDER.push("visuals");
        BEAM_THICKNESS = CLIENT_BUILDER.comment("Işın kalınlığı").defineInRange("beamThickness", 0.08D, 0.02D, 0.5D);
        GLOW_INTENSITY = CLIENT_BUILDER.comment("Parlaklık yoğunluğu").defineInRange("glowIntensity", 1.0D, 0.2D, 3.0D);
        PARTICLE_INTENSITY = CLIENT_BUILDER.comment("Partikül yoğunluğu (0-10; 0 tamamen kapalı)").defineInRange("particleIntensity", 6, 0, 10);
        AIM_ASSIST = CLIENT_BUILDER.comment("Yalnızca tek oyunculuda yumuşak aim yardımı; multiplayerda zorunlu olarak kapalı").define("aimAssist", false);
        AIM_LEVEL = CLIENT_BUILDER.comment("Aim yardımı seviyesi (1-50); multiplayerda zorunlu olarak kapalı").defineInRange("aimLevel", 10, 1, 50);
        VISUAL_EFFECTS = CLIENT_BUILDER.comment("Görsel efektler aktif").define("visualEffects", true);
        LASER_COLOR = CLIENT_BUILDER.comment("Lazer rengi: blue, red, green, pink, yellow, white, black veya purple").define("laserColor", "red");
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("eyeCalibration");
        EYE_OFFSET_X = CLIENT_BUILDER.comment("Kalibre edilmiş lazer gözünün kafa-local X offset’i").defineInRange("eyeOffsetX", 0.0D, -0.65D, 0.65D);
        EYE_OFFSET_Y = CLIENT_BUILDER.comment("Kalibre edilmiş lazer gözünün kafa-local Y offset’i").defineInRange("eyeOffsetY", 0.0D, -0.65D, 0.65D);
        EYE_OFFSET_Z = CLIENT_BUILDER.comment("Kalibre edilmiş lazer gözünün kafa-local Z offset’i").defineInRange("eyeOffsetZ", 0.0D, -0.65D, 0.65D);
        NORMAL_EYE_OFFSET_X = CLIENT_BUILDER.comment("Kalibre edilmiş normal gözlerin kafa-local X offset’i").defineInRange("normalEyeOffsetX", 0.0D, -0.65D, 0.65D);
        NORMAL_EYE_OFFSET_Y = CLIENT_BUILDER.comment("Kalibre edilmiş normal gözlerin kafa-local Y offset’i").defineInRange("normalEyeOffsetY", 0.0D, -0.65D, 0.65D);
        NORMAL_EYE_OFFSET_Z = CLIENT_BUILDER.comment("Kalibre edilmiş normal gözlerin kafa-local Z offset’i").defineInRange("normalEyeOffsetZ", 0.0D, -0.65D, 0.65D);
        GLOWING_EYES = CLIENT_BUILDER.comment("H ile açılıp kapanan renkli glowing eyes efekti").define("glowingEyes", false);
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("pairEyeCalibration");
        // The left and right defaults mirror each other on X, at -0.1125 and 0.1125, and share Y
        // 0.0 and Z 0.3. The normal-eye pair below uses the same numbers.
        EYE_LEFT_X = CLIENT_BUILDER.defineInRange("eyeLeftX", -0.1125D, -0.65D, 0.65D);
        EYE_LEFT_Y = CLIENT_BUILDER.defineInRange("eyeLeftY", 0.0D, -0.65D, 0.65D);
        EYE_LEFT_Z = CLIENT_BUILDER.defineInRange("eyeLeftZ", 0.3D, -0.65D, 0.65D);
        EYE_RIGHT_X = CLIENT_BUILDER.defineInRange("eyeRightX", 0.1125D, -0.65D, 0.65D);
        EYE_RIGHT_Y = CLIENT_BUILDER.defineInRange("eyeRightY", 0.0D, -0.65D, 0.65D);
        EYE_RIGHT_Z = CLIENT_BUILDER.defineInRange("eyeRightZ", 0.3D, -0.65D, 0.65D);
        NORMAL_EYE_LEFT_X = CLIENT_BUILDER.defineInRange("normalEyeLeftX", -0.1125D, -0.65D, 0.65D);
        NORMAL_EYE_LEFT_Y = CLIENT_BUILDER.defineInRange("normalEyeLeftY", 0.0D, -0.65D, 0.65D);
        NORMAL_EYE_LEFT_Z = CLIENT_BUILDER.defineInRange("normalEyeLeftZ", 0.3D, -0.65D, 0.65D);
        NORMAL_EYE_RIGHT_X = CLIENT_BUILDER.defineInRange("normalEyeRightX", 0.1125D, -0.65D, 0.65D);
        NORMAL_EYE_RIGHT_Y = CLIENT_BUILDER.defineInRange("normalEyeRightY", 0.0D, -0.65D, 0.65D);
        NORMAL_EYE_RIGHT_Z = CLIENT_BUILDER.defineInRange("normalEyeRightZ", 0.3D, -0.65D, 0.65D);
        NORMAL_EYE_PAINT = CLIENT_BUILDER.comment("Normal Göz boyama maskesi; 8x8 yüz hücreleri").define("normalEyePaint", "0000000000000000000000000000000000000000000000000000000000000000");
        NORMAL_EYE_COLOR = CLIENT_BUILDER.comment("Normal Göz glow rengi; lazer renginden bağımsız").define("normalEyeColor", "red");
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("startup");
        FIRST_CALIBRATION_PENDING = CLIENT_BUILDER.comment("İlk dünya girişinde kalibrasyon GUI’sini bir kez otomatik aç").define("firstCalibrationPending", true);
        CLIENT_BUILDER.pop();
        CLIENT_SPEC = CLIENT_BUILDER.build();
        // This static block runs before the COLOR_KEYS and COLOR_NAMES initializers at the end of
        // the class, because static initializers run in source order. resetToDefault assigns the
        // color strings directly, while setRuntimeColor called here would loop over a still-null
        // COLOR_KEYS.
        resetToDefault();
    }

    /**
     * This overwrites every runtime field, so unsaved runtime edits are discarded.
     */
    public static void syncFromFile() {
        runtimeDamage = BEAM_DAMAGE.get();
        runtimeKnockback = BEAM_KNOCKBACK.get();
        runtimeBeamLength = BEAM_LENGTH.get();
        runtimeCooldown = 0;
        runtimeExplosionPower = EXPLOSION_POWER.get();
        runtimeBreakBedrock = BREAK_BEDROCK.get();
        runtimeFireOnHit = FIRE_ON_HIT.get();
        runtimeToggleMode = TOGGLE_MODE.get();
        runtimeInfinitePower = INFINITE_POWER.get();
        runtimeSoundEnabled = SOUND_ENABLED.get();
        runtimeThickness = BEAM_THICKNESS.get();
        runtimeGlowIntensity = GLOW_INTENSITY.get();
        runtimeSharpness = 100;
        runtimeParticleIntensity = PARTICLE_INTENSITY.get();
        runtimeVanillaBlockParticles = VANILLA_BLOCK_PARTICLES.get();
        runtimeVisualEffects = VISUAL_EFFECTS.get();
        runtimeAimAssist = AIM_ASSIST.get();
        // The clamp keeps the value in 1..50 even if the stored value were outside that span. For
        // example, 60 becomes 50 and 0 becomes 1.
        runtimeAimLevel = Math.max(1, Math.min(50, AIM_LEVEL.get()));
        // Colors pass through the normalizers. "BLUE" becomes "blue", and an unknown name such as
        // "orange" becomes "red".
        setRuntimeColor(LASER_COLOR.get());
        setRuntimeNormalEyeColor(NORMAL_EYE_COLOR.get());
    }

    /**
     * Writes the runtime fields into the spec values with set only. Unlike
     * markFirstCalibrationOpened, no save() call follows here. runtimeCooldown and
     * runtimeSharpness are not written because they have no config entry.
     */
    public static void saveToFile() {
        BEAM_DAMAGE.set(runtimeDamage);
        BEAM_KNOCKBACK.set(runtimeKnockback);
        BEAM_LENGTH.set(runtimeBeamLength);
        EXPLOSION_POWER.set(runtimeExplosionPower);
        BREAK_BEDROCK.set(runtimeBreakBedrock);
        FIRE_ON_HIT.set(runtimeFireOnHit);
        TOGGLE_MODE.set(runtimeToggleMode);
        INFINITE_POWER.set(runtimeInfinitePower);
        SOUND_ENABLED.set(runtimeSoundEnabled);
        BEAM_THICKNESS.set(runtimeThickness);
        GLOW_INTENSITY.set(runtimeGlowIntensity);
        PARTICLE_INTENSITY.set(runtimeParticleIntensity);
        VANILLA_BLOCK_PARTICLES.set(runtimeVanillaBlockParticles);
        VISUAL_EFFECTS.set(runtimeVisualEffects);
        AIM_ASSIST.set(runtimeAimAssist);
        AIM_LEVEL.set(Math.max(1, Math.min(50, runtimeAimLevel)));
        // runtimeColor is normalized before it is stored, so an invalid runtime string is written
        // as "red". runtimeNormalEyeColor is stored as it stands.
        setRuntimeColor(runtimeColor);
        LASER_COLOR.set(runtimeColor);
        NORMAL_EYE_COLOR.set(runtimeNormalEyeColor);
    }

    /**
     * These literals repeat the defaults passed to define and defineInRange above, so changing a
     * default means editing both places. The config values themselves are untouched until
     * saveToFile runs.
     */
    public static void resetToDefault() {
        runtimeDamage = 6.0D;
        runtimeKnockback = 3.0D;
        runtimeBeamLength = 80.0D;
        runtimeCooldown = 0;
        runtimeExplosionPower = 1.6D;
        runtimeBreakBedrock = true;
        runtimeFireOnHit = false;
        runtimeToggleMode = true;
        runtimeInfinitePower = false;
        runtimeSoundEnabled = true;
        runtimeThickness = 0.08D;
        runtimeGlowIntensity = 1.0D;
        runtimeSharpness = 100;
        runtimeParticleIntensity = 6;
        runtimeVanillaBlockParticles = true;
        runtimeVisualEffects = true;
        runtimeAimAssist = false;
        runtimeAimLevel = 10;
        runtimeColor = "red";
        runtimeNormalEyeColor = "red";
    }

    public static void setRuntimeColor(String color) {
        // Locale.ROOT keeps lowercasing independent of the default locale. Under a Turkish locale,
        // "WHITE" would otherwise lowercase to a dotless-i form that matches no key.
        String selected = color == null ? "red" : color.toLowerCase(Locale.ROOT);
        for (String key : COLOR_KEYS) {
            if (key.equals(selected)) {
                runtimeColor = selected;
                return;
            }
        }
        // Reached for any string not in COLOR_KEYS after lowercasing, including an empty one.
        runtimeColor = "red";
    }

    /**
     * Same normalization as setRuntimeColor, applied to runtimeNormalEyeColor, so the laser and
     * normal-eye colors are chosen independently.
     */
    public static void setRuntimeNormalEyeColor(String color) {
        String selected = color == null ? "red" : color.toLowerCase(Locale.ROOT);
        for (String key : COLOR_KEYS) {
            if (key.equals(selected)) {
                runtimeNormalEyeColor = selected;
                return;
            }
        }
        runtimeNormalEyeColor = "red";
    }

    public static boolean isFirstCalibrationPending() {
        return FIRST_CALIBRATION_PENDING.get();
    }

    /**
     * Calling save() right after set() writes the flag to the file at once, so the calibration
     * screen is auto-opened only on the first world entry rather than after each restart.
     */
    public static void markFirstCalibrationOpened() {
        FIRST_CALIBRATION_PENDING.set(false);
        FIRST_CALIBRATION_PENDING.save();
    }

    public static String getNormalEyeColorDisplayName() {
        // COLOR_NAMES is looked up by the same index as the matching key, for example "green" at
        // index 2 yields COLOR_NAMES[2].
        for (int i = 0; i < COLOR_KEYS.length; i++) if (COLOR_KEYS[i].equals(runtimeNormalEyeColor)) return COLOR_NAMES[i];
        // Index 1 is the "red" entry, matching the fallback color used by the setters.
        return COLOR_NAMES[1];
    }

    public static String getColorDisplayName() {
        for (int i = 0; i < COLOR_KEYS.length; i++) if (COLOR_KEYS[i].equals(runtimeColor)) return COLOR_NAMES[i];
        return COLOR_NAMES[1];
    }

    /**
     * COLOR_KEYS and COLOR_NAMES are parallel arrays. A new color needs an entry at the same index
     * in both. "red" must stay at index 1, because the display-name lookups fall back to that
     * index.
     */
    public static final String[] COLOR_KEYS = {"blue", "red", "green", "pink", "yellow", "white", "black", "purple"};
    public static final String[] COLOR_NAMES = {"Mavi", "Kırmızı", "Yeşil", "Pembe", "Sarı", "Beyaz", "Siyah", "Mor"};
}
