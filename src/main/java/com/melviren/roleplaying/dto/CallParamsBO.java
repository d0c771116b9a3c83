package com.melviren.roleplaying.dto;

import java.util.HashMap;

/**
 * The request parameters of a JSON server call; Gson writes it as {"call_params": {...}}.
 */
public class CallParamsBO {

    public HashMap<String, String> call_params;
}
