/*
 * Android Service base whose subclasses handle stamina, health and energy reaching full, and are
 * told for each stat whether an update is needed.
 */
package com.melviren.roleplayinggame.utils;

import android.app.Service;

public abstract class UpdateTimerService extends Service {

    public abstract void steminaFull();

    public abstract void healthFull() ;

    public abstract void energyFull();

    public abstract void setSteminaUpdateRequired(boolean b);

    public abstract void setHealthUpdateRequired(boolean b);

    public abstract void setEnergyUpdateRequired(boolean b);
    
}
