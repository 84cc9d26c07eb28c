/*
 * Only builds the texts; nothing is sent here.
 */
package br.inf.gr.satlockrastreamentos.util;

/**
 * SMS texts that cut or restore a tracker's engine. GT06-family trackers take "DYD,password#" and
 * "HFYD,password#"; any other model is taken as TK103-family: "stoppassword" and "resumepassword".
 */
public class ComandosRastreadores {

    public String ComandoStop(String model, String password) {
        return isGt06(model) ? "DYD," + password + "#" : "stop" + password;
    }

    public String ComandoResume(String model, String password) {
        return isGt06(model) ? "HFYD," + password + "#" : "resume" + password;
    }

    private boolean isGt06(String model) {
        // Case is ignored and any suffix passes, so "GT06N" and "gt06" both count. A null model
        // falls to the stop and resume texts.
        return model != null && model.toUpperCase().startsWith("GT06");
    }
}
