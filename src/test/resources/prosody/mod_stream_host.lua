-- Test support for ProsodySupport: the app opens its stream to the server's address (to="127.0.0.1"),
-- which prosody would refuse as host-unknown; serve such streams as the host "localhost".
module:set_global();
local filters = require "util.filters";
local host = module:get_option_string("stream_host", "localhost");

local function header(data)
	return (data:gsub("(<stream:stream[^>]-to=)(['\"])[%d.]+%2", "%1%2" .. host .. "%2"));
end

local function hook(session)
	filters.add_filter(session, "bytes/in", header, 1000);
end

filters.add_filter_hook(hook);

function module.unload()
	filters.remove_filter_hook(hook);
end
