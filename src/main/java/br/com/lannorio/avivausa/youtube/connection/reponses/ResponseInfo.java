/*
 * Response body holding a list of Info items, each one a channel's snippet, branding and
 * statistics.
 */
package br.com.lannorio.avivausa.youtube.connection.reponses;

import br.com.lannorio.avivausa.youtube.model.Info;

import java.io.Serializable;
import java.util.List;

public class ResponseInfo implements Serializable {
    public List<Info> items;
    public ResponseInfo() {}
}
