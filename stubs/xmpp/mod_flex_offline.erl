%%% Stands in for what the app's original server did with XEP-0013 (flexible offline message retrieval),
%%% on top of ejabberd's mod_offline. The app (Smack 4.0.7) fetches before it sends its presence, and sends
%%% its purge as an IQ of type get. So a fetch is answered by viewing every stored message (mod_offline
%%% then hands each one straight to the asking session), a get-type purge or item-remove is taken as a set,
%%% and every other offline query goes to mod_offline as before.
-module(mod_flex_offline).
-behaviour(gen_mod).

-export([start/2, stop/1, reload/3, depends/2, mod_options/1, mod_doc/0, handle_offline_query/1]).

-include("xmpp.hrl").

start(Host, _Opts) ->
    gen_iq_handler:add_iq_handler(ejabberd_sm, Host, ?NS_FLEX_OFFLINE, ?MODULE, handle_offline_query).

stop(Host) ->
    gen_iq_handler:add_iq_handler(ejabberd_sm, Host, ?NS_FLEX_OFFLINE, mod_offline, handle_offline_query).

reload(_Host, _NewOpts, _OldOpts) -> ok.

%% Starting after mod_offline makes this module's IQ handler replace mod_offline's.
depends(_Host, _Opts) -> [{mod_offline, hard}].

mod_options(_Host) -> [].

mod_doc() -> #{}.

handle_offline_query(#iq{type = get, from = From, to = To, lang = Lang,
                         sub_els = [#offline{fetch = true, items = [], purge = false}]} = IQ) ->
    Items = case mod_offline:get_sm_items(empty, From, To, ?NS_FLEX_OFFLINE, Lang) of
                {result, DiscoItems} ->
                    [#offline_item{node = Node, action = view} || #disco_item{node = Node} <- DiscoItems];
                _ ->
                    []
            end,
    case Items of
        [] -> xmpp:make_iq_result(IQ);
        _ -> mod_offline:handle_offline_query(IQ#iq{sub_els = [#offline{items = Items}]})
    end;
handle_offline_query(#iq{type = get, sub_els = [#offline{fetch = false, purge = true}]} = IQ) ->
    mod_offline:handle_offline_query(IQ#iq{type = set});
handle_offline_query(#iq{type = get, sub_els = [#offline{items = [#offline_item{action = remove} | _]}]} = IQ) ->
    mod_offline:handle_offline_query(IQ#iq{type = set});
handle_offline_query(IQ) ->
    mod_offline:handle_offline_query(IQ).
