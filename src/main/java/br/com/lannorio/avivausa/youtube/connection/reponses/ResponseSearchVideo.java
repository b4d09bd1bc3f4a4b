/*
 * One page of search results: the SearchItemModel items plus the token for requesting the next
 * page.
 */
package br.com.lannorio.avivausa.youtube.connection.reponses;

import br.com.lannorio.avivausa.youtube.model.SearchItemModel;

import java.io.Serializable;
import java.util.List;

public class ResponseSearchVideo implements Serializable {
    public String nextPageToken;
    public List<SearchItemModel> items;
}
