/*
 * Keeps the game's sound effects in one static table keyed by the SoundIds objects, and plays,
 * stops and queries them. Every method returns early while soundCache is null, so loadSounds has
 * to run first; it builds a fresh table and fills it from the fixed list. reloadSounds refills the
 * existing table instead, and ids already present there are skipped.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.ObjectTable;
import com.taltavik.platform.SoundEffect;

public final class SoundLoader {
   public static ObjectTable soundCache;
   
   public static void loadSounds() {
      System.out.println("loadSounds");
      soundCache = new ObjectTable();
      loadAllSounds();
   }
   
   private static void loadAllSounds() {
      // Each addSound catches its own Exception; any other Throwable stops the remaining entries
      // and is swallowed here. Engine start passes loop count -1, the others 1.
      try {
         addSound(SoundIds.engineStartId, 100, "/Audio/Gameplay/bike/engine/start.wav", -1);
         addSound(SoundIds.crashImpactId, 100, "/Audio/Gameplay/bike/crash_impact.wav", 1);
         addSound(SoundIds.aiCrashImpactId, 100, "/Audio/Gameplay/bike/ai_crash_impact.wav", 1);
         addSound(SoundIds.bikePassedId, 100, "/Audio/Gameplay/bike/bikepassed.wav", 1);
         addSound(SoundIds.stageClearId, 100, "/Audio/Gameplay/stage_clear.wav", 1);
         addSound(SoundIds.crashId, 100, "/Audio/Gameplay/bike/crash.wav", 1);
         addSound(SoundIds.wheelHitId, 100, "/Audio/Gameplay/bike/wheel_hit1.wav", 1);
         addSound(SoundIds.lapId, 100, "/Audio/Gameplay/lap.wav", 1);
      }
      catch (Throwable e) {}
   }
   
   public static void reloadSounds() {
      System.out.println("reloadSounds");
      loadAllSounds();
   }
   
   private static void addSound(Object soundId, int volume, String path, int loopCount) {
      if (soundCache != null) {
         ObjectTable cache = soundCache;
         Object key = soundId;
         ObjectTable table = cache;
         // Loads only when the id is not cached yet, sound is supported and
         // GameManager.clickSoundId is positive; a failed load leaves the id absent, so a later
         // reloadSounds tries it again.
         if (!cache.table.containsKey(key) && DialogUtil.isSoundSupported() && GameManager.clickSoundId > 0) {
            try {
               soundCache.put(soundId, new SoundEffect(100, path, loopCount));
            }
            catch (Exception e) {
               Exception ex = e;
               ex.printStackTrace();
            }
         }
      }
   }
   
   public static void playSound(Object soundId) {
      // Once the level is finished only the stage-clear sound plays; the check is by reference, so
      // the id must be the SoundIds object itself, not an equal Integer. A sound already playing
      // is not restarted, unlike in forcePlaySound.
      if (LevelConfig.finished && soundId != SoundIds.stageClearId) {
         return;
      }
      if (soundCache != null && GameManager.soundEnabled) {
         SoundEffect sound;
         if ((sound = (SoundEffect)soundCache.get(soundId)) != null && !sound.isPlaying()) {
            sound.play();
         }
         return;
      }
   }
   
   public static void forcePlaySound(Object soundId) {
      if (soundCache != null && GameManager.soundEnabled) {
         SoundEffect sound;
         if ((sound = (SoundEffect)soundCache.get(soundId)) != null) {
            sound.play();
         }
         return;
      }
   }
   
   public static void stopSound(Object soundId) {
      if (soundCache == null) return; 
      SoundEffect sound;
      if ((sound = (SoundEffect)soundCache.get(soundId)) != null) {
         sound.stop();
      }
   }
   
   public static void stopAllSounds() {
      if (soundCache == null) return;
      Object[] sounds = soundCache.values();
      for (int i = 0; i < sounds.length; i++) {
         SoundEffect sound;
         if ((sound = (SoundEffect)sounds[i]) != null) {
            sound.stop();
         }
      }
   }
   
   public static boolean isSoundPlaying(Object soundId) {
      if (soundCache == null) return false;
      SoundEffect sound;
      if ((sound = (SoundEffect)soundCache.get(soundId)) != null) {
         return sound.isPlaying();
      }
      return false;
   }
}
