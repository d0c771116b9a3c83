// The game server's stand-in: the economy's actions (jobs, trainings, skill points) and their content, computed
// from the GameState in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

class EconomyActions implements Area {

    private final GameState state;

    EconomyActions(GameState state) {
        this.state = state;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        if (action.equals("getJobs.aspx"))
            return getJobs(p);
        if (action.equals("getTrainings.aspx"))
            return getTrainings(p);
        if (action.equals("consumeSkillPoints.aspx"))
            return consumeSkillPoints(p, params);
        return null;
    }

    // ---- jobs, trainings and skill points --------------------------------------------------------

    /** Job categories: id, name, the level that unlocks it. */
    static final Object[][] JOB_CATEGORIES = {{1, "Boot Camp", 1}, {2, "Front Line", 3}};
    /**
     * Jobs: id, category, name, payout, level, energy, gangsters, experience, mastery gained, payout raise (% per
     * 100 mastery), prerequisite job (its mastery must reach 100), required weapons {id, count, …}, weapon that
     * may drop {id, chance %} or none.
     */
    static final Object[][] JOBS = {
            {1, 1, "Patrol the border", 120, 1, 2, 1, 3, 20, 10, 0, new long[]{}, new long[]{}},
            {2, 1, "Guard the supply line", 300, 1, 3, 1, 5, 15, 10, 0, new long[]{1, 1}, new long[]{}},
            {3, 1, "Scout enemy lines", 500, 2, 4, 1, 7, 10, 10, 1, new long[]{1, 2}, new long[]{3, 100}},
            {4, 1, "Hold the bridge", 800, 1, 6, 2, 9, 10, 10, 0, new long[]{}, new long[]{}},
            {5, 2, "Ambush a convoy", 1500, 3, 8, 1, 14, 10, 10, 0, new long[]{3, 1}, new long[]{}},
            {6, 2, "Storm the bunker", 4000, 5, 12, 5, 25, 8, 10, 5, new long[]{5, 1, 1, 3}, new long[]{}}};
    static final int MAX_MASTERY = 300;

    /** Trainings: id, name, message, help. Each tap costs 1 + 2 x its level in energy and adds 31 - its level (the client reckons both). */
    static final String[][] TRAININGS = {
            {"1", "Attack drill", "Sharpen your soldiers' aim.", "Attack drills make your gang hit harder."},
            {"2", "Defence drill", "Dig in and take cover.", "Defence drills help your gang hold its ground."},
            {"3", "Endurance march", "March with full kit.", "Marches build stamina for long fights."}};
    static final int TRAINING_LEVEL = 100, TRAINING_GAIN = 30;

    static Object[] job(long id) {
        for (Object[] j : JOBS)
            if (((Integer) j[0]) == id)
                return j;
        return null;
    }

    /** getJobs.aspx {gangId}: the job categories with their jobs, the player's mastery and weapons. */
    private String getJobs(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (Object[] c : JOB_CATEGORIES) {
            b.append("<JobCategory>");
            Actions.el(b, "catId", c[0]);
            Actions.el(b, "name", c[1]);
            Actions.el(b, "unlockLevel", c[2]);
            Actions.el(b, "isActive", 1);
            Actions.el(b, "locked", p.level < (Integer) c[2]);
            b.append("<jobsList>");
            for (Object[] j : JOBS)
                if (j[1].equals(c[0]))
                    jobInfo(b, p, j);
            b.append("</jobsList></JobCategory>");
        }
        return Actions.success("", b);
    }

    private void jobInfo(StringBuilder b, GameState.Player p, Object[] j) {
        long[] required = (long[]) j[11], gained = (long[]) j[12];
        boolean equipped = true;
        for (int i = 0; i < required.length; i += 2)
            equipped &= GameState.count(p.weapons, required[i]) >= required[i + 1];
        b.append("<JobInfo>");
        String[] names = {"id", "categoryId", "name", "payout", "levelRequired", "energyRequired",
                "gangstersRequired", "experienceGained", "masteryGained", "payoutInc", "requiredJobId"};
        for (int i = 0; i < names.length; i++) // the bonus event doubles the experience of jobs
            Actions.el(b, names[i], names[i].equals("experienceGained") && ShopActions.BONUS_EVENT ? 2 * (Integer) j[i] : j[i]);
        Actions.el(b, "maxMastery", MAX_MASTERY);
        Actions.el(b, "achievedMastery", GameState.count(p.jobMastery, (Integer) j[0]));
        Actions.el(b, "itemChance", gained.length == 0 ? 0 : gained[1]);
        Actions.el(b, "hasRequiredWeapons", equipped);
        b.append("<weaponsRequired>");
        for (int i = 0; i < required.length; i += 2)
            jobWeapon(b, "WeaponInfo", p, state.weapon(required[i]), (int) required[i + 1]);
        b.append("</weaponsRequired>");
        if (gained.length > 0)
            jobWeapon(b, "weaponGained", p, state.weapon(gained[0]), (int) gained[1]);
        b.append("</JobInfo>");
    }

    /** A weapon as a job names it: count is the number needed (or the drop chance), userWeaponCount the player's. */
    private static void jobWeapon(StringBuilder b, String element, GameState.Player p, GameState.Weapon w, int count) {
        b.append('<').append(element).append('>');
        Actions.el(b, "id", w.id);
        Actions.el(b, "name", w.name);
        Actions.el(b, "type", w.type);
        Actions.el(b, "categoryId", w.type);
        Actions.el(b, "count", count);
        Actions.el(b, "userWeaponCount", GameState.count(p.weapons, w.id));
        Actions.el(b, "buyingAmount", w.price);
        Actions.el(b, "upkeepAmount", w.upkeep);
        Actions.el(b, "requiredLevel", w.requiredLevel);
        Actions.el(b, "active", p.level >= w.requiredLevel);
        b.append("</").append(element).append('>');
    }

    /** getTrainings.aspx {gangId}: the trainings with the player's progress. */
    private String getTrainings(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (String[] t : TRAININGS) {
            b.append("<TrainingInfo>");
            Actions.el(b, "id", t[0]);
            Actions.el(b, "name", t[1]);
            Actions.el(b, "message", t[2]);
            Actions.el(b, "help", t[3]);
            Actions.el(b, "trainingAchieved", GameState.count(p.trainings, Long.parseLong(t[0])));
            Actions.el(b, "trainingLevelMax", TRAINING_LEVEL);
            Actions.el(b, "trainingGained", TRAINING_GAIN);
            Actions.el(b, "energyRequired", 1);
            b.append("</TrainingInfo>");
        }
        return Actions.success("", b);
    }

    /**
     * consumeSkillPoints.aspx {gangId, attack, defense, maxEnergy, maxHealth, maxStamina}: points added to each; one
     * point each, a health point gives 10 max health, a stamina point costs 2.
     */
    private String consumeSkillPoints(GameState.Player p, Map<String, String> params) {
        int[] add = new int[5];
        String[] keys = {"attack", "defense", "maxEnergy", "maxHealth", "maxStamina"};
        for (int i = 0; i < keys.length; i++) {
            add[i] = (int) Actions.number(Actions.value(params, keys[i]));
            if (add[i] < 0)
                return Actions.failure("Skill points cannot be taken back");
        }
        int cost = add[0] + add[1] + add[2] + add[3] + 2 * add[4];
        if (cost == 0)
            return Actions.failure("No skill points were spent");
        if (cost > p.skillPoints)
            return Actions.failure("You have only " + p.skillPoints + " skill points");
        p.skillPoints -= cost;
        p.attack += add[0];
        p.defence += add[1];
        p.maxEnergy += add[2];
        p.maxHealth += 10 * add[3];
        p.maxStamina += add[4];
        return Actions.success("", "");
    }
}
