package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

public class SyncJobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
